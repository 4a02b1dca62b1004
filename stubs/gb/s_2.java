package gb;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Alias of com.squareup.okhttp.OkHttpClient (OkHttp 2) under its renamed name: J(request) is
 * newCall(request), whose b() is execute(); on the response k() is body().
 */
public class s_2 extends OkHttpClient {

    public PendingCall J(u_2 request) {
        return new PendingCall(newCall(request.request));
    }

    /** com.squareup.okhttp.Call. */
    public static class PendingCall {
        private final Call call;

        PendingCall(Call call) {
            this.call = call;
        }

        public Received b() throws IOException {
            return new Received(call.execute());
        }
    }

    /** com.squareup.okhttp.Response. */
    public static class Received {
        private final Response response;

        Received(Response response) {
            this.response = response;
        }

        public ResponseBody k() {
            return response.body();
        }
    }
}
