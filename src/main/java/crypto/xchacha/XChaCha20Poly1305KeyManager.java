/*
 * Registers XChaCha20-Poly1305 AEAD keys with the key registry. The manager parses and validates
 * serialized keys, generates fresh ones, and turns a key into a cipher through the primitive
 * factory given to the superclass. A key must pass VersionValidator against version 0 and hold
 * exactly 32 bytes of key material. register() is the public entry point, since the constructor is
 * package-private.
 */
package crypto.xchacha;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;

import crypto.AeadPrimitive;
import crypto.KeyRegistry;
import crypto.TypedKeyManager;

import primitives.RandomSource;
import primitives.VersionValidator;
import primitives.XChaCha20Poly1305Cipher;

/** Manages XChaCha20Poly1305 keys and creates ciphers from them. */
public class XChaCha20Poly1305KeyManager extends TypedKeyManager<XChaCha20Poly1305Key> {
  XChaCha20Poly1305KeyManager() {
    // For each AeadPrimitive request, the factory hands the raw key bytes to
    // XChaCha20Poly1305Cipher.
    super(XChaCha20Poly1305Key.class,
      new TypedKeyManager.PrimitiveFactory<AeadPrimitive, XChaCha20Poly1305Key>(AeadPrimitive.class) {
        @Override
        public AeadPrimitive getPrimitive(XChaCha20Poly1305Key key)
                throws GeneralSecurityException {
          return new XChaCha20Poly1305Cipher(key.getKeyValue().toByteArray());
        }
      }
    );

  }

  @Override
  public void validateKey(XChaCha20Poly1305Key key) throws GeneralSecurityException {
    // The version is checked before the length, so a key with a bad version fails on the version
    // even if its length is also wrong.
    VersionValidator.validateVersion(key.getVersion(), getVersion());
    if (key.getKeyValue().size() != 32) {
      throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
    }
  }

  public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
    // A fresh manager instance and newKeyAllowed are passed straight to the registry.
    KeyRegistry.registerKeyManager(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
  }
  @Override
  public String getKeyType() {
    // Type URL under which keys of this manager are stored and looked up.
    return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
  }

  @Override
  public XChaCha20Poly1305Key parseKey(ByteString byteString) throws InvalidProtocolBufferException {
    // With the empty extension registry, no protobuf extensions are recognized while parsing.
    return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
  }

  public int getVersion() {
    return 0;
  }

  @Override
  public KeyData.KeyMaterialType getKeyMaterialType() {
    return KeyData.KeyMaterialType.SYMMETRIC;
  }

  @Override
  public TypedKeyManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> createKeyFactory() {
    return new TypedKeyManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key>(
        XChaCha20Poly1305KeyFormat.class) {
      @Override
      public XChaCha20Poly1305Key createKey(XChaCha20Poly1305KeyFormat format)
              throws GeneralSecurityException {
        // Nothing is read from the format: every key gets 32 random bytes from RandomSource and
        // the current version, so it passes validateKey.
        return XChaCha20Poly1305Key.newBuilder()
            .setVersion(getVersion())
            .setKeyValue(ByteString.copyFrom(RandomSource.randomBytes(32)))
            .build();
      }

      @Override
      public XChaCha20Poly1305KeyFormat parseKeyFormat(ByteString byteString)
              throws InvalidProtocolBufferException {
        return XChaCha20Poly1305KeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
      }

      @Override
      public void validateKeyFormat(XChaCha20Poly1305KeyFormat format)
              throws GeneralSecurityException {}
    };
  }
}
