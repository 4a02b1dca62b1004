package gb;

import com.squareup.okhttp.Request;

/** Alias of com.squareup.okhttp.Request (OkHttp 2) under its renamed name (wraps one); b_2 is its Builder: l url, g build. */
public class u_2 {
    final Request request;

    u_2(Request request) {
        this.request = request;
    }

    public static class b_2 {
        private final Request.Builder builder = new Request.Builder();

        public b_2 l(String url) {
            builder.url(url);
            return this;
        }

        public u_2 g() {
            return new u_2(builder.build());
        }
    }
}
