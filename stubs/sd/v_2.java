package sd;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * Alias of okhttp3.Interceptor under its renamed name: a(chain) is intercept(chain). On the chain
 * (a_2), a() is request() and b(request) proceed(request).
 */
public interface v_2 {
    b0_2 a(a_2 chain) throws IOException;

    interface a_2 {
        z_2 a();

        b0_2 b(z_2 request) throws IOException;
    }

    /** The renamed chain over the client's real one. */
    final class Chain implements a_2 {
        private final Interceptor.Chain chain;

        Chain(Interceptor.Chain chain) {
            this.chain = chain;
        }

        @Override
        public z_2 a() {
            return new z_2(chain.request());
        }

        @Override
        public b0_2 b(z_2 request) throws IOException {
            return new b0_2(chain.proceed(request.request));
        }
    }
}
