package sd;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Alias of okhttp3.ResponseBody under its renamed name (wraps one): D() is string(). */
public class c0_2 {
    private final ResponseBody body;

    c0_2(ResponseBody body) {
        this.body = body;
    }

    public String D() throws IOException {
        return body.string();
    }
}
