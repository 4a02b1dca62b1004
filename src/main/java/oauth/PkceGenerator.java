/*
 * Creates one PKCE verifier and challenge pair when constructed. The verifier is 50 random bytes
 * encoded as unpadded URL-safe Base64, which gives 67 characters. The challenge is the SHA-256 of
 * the verifier's ASCII bytes: 32 bytes encoded the same way, which gives 43 characters.
 * TokenManager sends the verifier with both kinds of token request, and close blanks only the
 * verifier.
 */
package oauth;

import android.content.Context;
import android.util.Base64;

import fd.i_2;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

public final class PkceGenerator implements Closeable {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private String codeVerifier;
    private String codeChallenge;

    public PkceGenerator(Context context) {
        i_2.f(context, "context");
        this.context = context;
        this.codeVerifier = "";
        this.codeChallenge = "";
        // The verifier must exist before the challenge is hashed from it; the empty strings above
        // are only initial values.
        this.codeVerifier = deviceIdEncoded(50);
        this.codeChallenge = sha256Base64(this.codeVerifier);
    }

    private final String sha256Base64(String input) {
        try {
            String base64;
            Charset charset = Charset.forName("US-ASCII");
            i_2.e(charset, "forName(...)");
            byte[] data = input.getBytes(charset);
            i_2.e(data, "this as java.lang.String).getBytes(charset)");
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(data, 0, data.length);
            byte[] digest = sha256.digest();
            // The flags 3 | 8 combine NO_PADDING, NO_WRAP and URL_SAFE, so the text has no '=',
            // '+', '/' or line breaks.
            base64 = Base64.encodeToString(digest, 3 | 8);
            i_2.e(base64, "encodeToString(...)");
            return base64;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final String deviceIdEncoded(int length) {
        byte[] data = new byte[length];
        new SecureRandom().nextBytes(data);

        String encoded = Base64.encodeToString(data, 3 | 8);
        i_2.e(encoded, "encodeToString(...)");

        return encoded;
    }

    @Override
    public void close() {
        // The challenge is kept, so after close getCodeVerifier returns an empty string that no
        // longer pairs with getCodeChallenge.
        this.codeVerifier = "";
    }

    public final String getCodeVerifier() {
        return this.codeVerifier;
    }

    public final String getCodeChallenge() {
        return this.codeChallenge;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(fd.g_2 marker) {
            this();
        }
    }
}
