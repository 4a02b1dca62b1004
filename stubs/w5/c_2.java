package w5;

import com.google.crypto.tink.streamingaead.StreamingAeadConfig;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's StreamingAeadConfig registration: {@code a()} register.
 */
public final class c_2 {
    private c_2() {
    }

    public static void a() throws GeneralSecurityException {
        StreamingAeadConfig.register();
    }
}
