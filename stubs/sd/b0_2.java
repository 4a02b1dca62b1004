package sd;

import java.io.Closeable;

import okhttp3.Response;

/** Alias of okhttp3.Response under its renamed name (wraps one): D() code, X() message, i() body. */
public class b0_2 implements Closeable {
    final Response response;

    b0_2(Response response) {
        this.response = response;
    }

    public int D() {
        return response.code();
    }

    public String X() {
        return response.message();
    }

    public c0_2 i() {
        return response.body() != null ? new c0_2(response.body()) : null;
    }

    @Override
    public void close() {
        response.close();
    }
}
