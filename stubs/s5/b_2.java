package s5;

import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's DeterministicAeadConfig: {@code b} the 1.1.0 config, {@code c} the latest one,
 * {@code b()} register.
 */
@SuppressWarnings("deprecation")
public final class b_2 {
    public static final RegistryConfig b = DeterministicAeadConfig.TINK_1_1_0;
    public static final RegistryConfig c = DeterministicAeadConfig.LATEST;

    private b_2() {
    }

    public static void b() throws GeneralSecurityException {
        DeterministicAeadConfig.register();
    }
}
