package x5;

import com.google.crypto.tink.proto.RegistryConfig;
import com.google.crypto.tink.signature.SignatureConfig;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's SignatureConfig: {@code g} the 1.0.0 config, {@code h} the 1.1.0 one, {@code i}
 * the latest one, {@code b()} register.
 */
@SuppressWarnings("deprecation")
public final class l_2 {
    public static final RegistryConfig g = SignatureConfig.TINK_1_0_0;
    public static final RegistryConfig h = SignatureConfig.TINK_1_1_0;
    public static final RegistryConfig i = SignatureConfig.LATEST;

    private l_2() {
    }

    public static void b() throws GeneralSecurityException {
        SignatureConfig.register();
    }
}
