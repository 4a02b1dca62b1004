package sd;

import java.nio.charset.Charset;

import fd.g_2;
import okhttp3.FormBody;

/** Alias of okhttp3.FormBody under its renamed name; a_2 is its Builder: a(name, value) add, b() build. */
public class r_2 extends a0_2 {
    r_2(FormBody body) {
        super(body);
    }

    public static class a_2 {
        private final FormBody.Builder builder;

        /** The Kotlin default-argument constructor: bit 1 of defaults leaves the charset unset. */
        public a_2(Charset charset, int defaults, g_2 marker) {
            builder = (defaults & 1) != 0 || charset == null ? new FormBody.Builder() : new FormBody.Builder(charset);
        }

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public r_2 b() {
            return new r_2(builder.build());
        }
    }
}
