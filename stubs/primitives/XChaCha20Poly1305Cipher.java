package primitives;

import com.google.crypto.tink.subtle.XChaCha20Poly1305;

import java.security.GeneralSecurityException;

import crypto.AeadPrimitive;

/**
 * Alias of Tink's subtle.XChaCha20Poly1305 (a final class, so it is wrapped) as an AeadPrimitive.
 */
public final class XChaCha20Poly1305Cipher implements AeadPrimitive {
    private final XChaCha20Poly1305 cipher;

    public XChaCha20Poly1305Cipher(byte[] key) throws GeneralSecurityException {
        this.cipher = new XChaCha20Poly1305(key);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        return cipher.encrypt(plaintext, associatedData);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        return cipher.decrypt(ciphertext, associatedData);
    }
}
