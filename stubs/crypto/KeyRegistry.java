/*
 * Offers only Registry.registerKeyManager, passing both arguments through.
 */
package crypto;

import com.google.crypto.tink.Registry;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's Registry for registering key managers.
 */
public final class KeyRegistry {
    private KeyRegistry() {
    }

    public static <K extends MessageLite> void registerKeyManager(TypedKeyManager<K> manager, boolean newKeyAllowed)
            throws GeneralSecurityException {
        Registry.registerKeyManager(manager, newKeyAllowed);
    }
}
