package t5;

import com.google.crypto.tink.hybrid.HybridConfig;
import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's HybridConfig: {@code c} the 1.0.0 config, {@code d} the 1.1.0 one, {@code e} the
 * latest one, {@code b()} register.
 */
@SuppressWarnings("deprecation")
public final class c_2 {
    public static final RegistryConfig c = HybridConfig.TINK_1_0_0;
    public static final RegistryConfig d = HybridConfig.TINK_1_1_0;
    public static final RegistryConfig e = HybridConfig.LATEST;

    private c_2() {
    }

    public static void b() throws GeneralSecurityException {
        HybridConfig.register();
    }
}
