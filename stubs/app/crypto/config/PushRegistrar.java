package app.crypto.config;

import com.google.crypto.tink.mac.AesCmacKeyManager;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's AesCmacKeyManager registration under the name CryptoConfig uses:
 * {@code register(newKeyAllowed)}.
 */
public final class PushRegistrar {
    private PushRegistrar() {
    }

    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        AesCmacKeyManager.register(newKeyAllowed);
    }
}
