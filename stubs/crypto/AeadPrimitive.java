package crypto;

import com.google.crypto.tink.Aead;

/**
 * Alias of Tink's primitive interface Aead (authenticated encryption with associated data).
 */
public interface AeadPrimitive extends Aead {
}
