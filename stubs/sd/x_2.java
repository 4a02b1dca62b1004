package sd;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Alias of okhttp3.OkHttpClient under its renamed name (the real client is final, so this wraps one):
 * A(request) is newCall(request), whose l() is execute(); a_2 is the Builder, a(interceptor) being
 * addInterceptor and b() build.
 */
public class x_2 {
    private final OkHttpClient client;

    x_2(OkHttpClient client) {
        this.client = client;
    }

    public PendingCall A(z_2 request) {
        return new PendingCall(client.newCall(request.request));
    }

    /** okhttp3.Call. */
    public static class PendingCall {
        private final Call call;

        PendingCall(Call call) {
            this.call = call;
        }

        public b0_2 l() throws IOException {
            return new b0_2(call.execute());
        }
    }

    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(v_2 interceptor) {
            builder.addInterceptor(chain -> interceptor.a(new v_2.Chain(chain)).response);
            return this;
        }

        public x_2 b() {
            return new x_2(builder.build());
        }
    }
}
