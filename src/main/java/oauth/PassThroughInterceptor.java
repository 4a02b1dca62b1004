/*
 * Forwards chain.a() to chain.b() and returns that response unchanged; fetchToken adds a new one
 * to each client it builds.
 */
package oauth;

import fd.i_2;

import java.io.IOException;

import sd.b0_2;
import sd.v_2;

public final class PassThroughInterceptor implements v_2 {
    PassThroughInterceptor() {
    }

    @Override
    public b0_2 a(v_2.a_2 chain) throws IOException {
        i_2.f(chain, "chain");
        b0_2 response = chain.b(chain.a());
        return response;
    }
}
