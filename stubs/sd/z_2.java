package sd;

import okhttp3.Request;

/** Alias of okhttp3.Request under its renamed name (wraps one); a_2 is its Builder: g url, e post, a build. */
public class z_2 {
    final Request request;

    z_2(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 g(String url) {
            builder.url(url);
            return this;
        }

        public a_2 e(a0_2 body) {
            builder.post(body.body);
            return this;
        }

        public z_2 a() {
            return new z_2(builder.build());
        }
    }
}
