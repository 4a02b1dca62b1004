package app.crypto.config;

import com.google.crypto.tink.mac.HmacKeyManager;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's HmacKeyManager under the name CryptoConfig uses: {@code getVersion} is
 * getKeyType (the type URL), {@code register(newKeyAllowed)}.
 */
public final class MacKeyManager {
    private final HmacKeyManager manager = new HmacKeyManager();

    public String getVersion() {
        return manager.getKeyType();
    }

    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        HmacKeyManager.register(newKeyAllowed);
    }
}
