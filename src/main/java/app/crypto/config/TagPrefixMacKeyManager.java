package app.crypto.config;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.logging.Logger;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.PrimitiveSet;
import crypto.PrimitiveWrapper;
import com.google.crypto.tink.Registry;

import com.google.crypto.tink.subtle.Bytes;

class TagPrefixMacKeyManager implements PrimitiveWrapper<Mac> {
  private static final Logger logger = Logger.getLogger(TagPrefixMacKeyManager.class.getName());

  /**
   * MAC over a primitive set: verification first tries the keys matching the tag's 5-byte
   * prefix, then the keys without a prefix.
   */
  private static class PrefixMac implements Mac {

    private final PrimitiveSet<Mac> primitiveSet;

    /**
     * The single zero byte is appended to the data for LEGACY keys, both when computing and when
     * verifying.
     */
    private final byte[] legacySuffix = new byte[] {0};

    private PrefixMac(PrimitiveSet<Mac> primitiveSet) {
      this.primitiveSet = primitiveSet;
    }

    @Override
    public void verifyMac(final byte[] tag, final byte[] message) throws GeneralSecurityException {
      // A tag needs the 5-byte prefix plus at least one MAC byte. Tags of 5 bytes or fewer are
      // rejected before any raw key is tried.
      if (tag.length <= 5) {
        throw new GeneralSecurityException("tag too short");
      }

      // Take the appropriate segments from tag and data
      final byte[] prefix = Arrays.copyOfRange(tag, 0, 5);
      final byte[] mac = Arrays.copyOfRange(tag, 5, tag.length);

      // Verify tag efficiently by matching the prefix
      for (PrimitiveSet.Entry<Mac> entry : primitiveSet.getPrimitive(prefix)) {
        try {

          // Depending on key type, do something different to determine the stripped data
          if (entry.getOutputPrefixType().equals(OutputPrefixType.LEGACY)) {
            entry.getPrimitive().verifyMac(mac, Bytes.concat(message, legacySuffix));
          } else {
            entry.getPrimitive().verifyMac(mac, message);
          }

          // We found a matching prefix, so we return;
          return;
        } catch (GeneralSecurityException e) {
          // A key whose prefix matches but fails to verify is logged, and the next matching key is
          // tried.
          logger.info("tag prefix matches a key, but cannot verify: " + e.toString());
        }
      }

      // Slow path attempt to verify in case of tag misses
      for (PrimitiveSet.Entry<Mac> entry : primitiveSet.getRawPrimitives()) {
        try {
          // Raw keys have no prefix, so they get the whole tag, not the stripped one.
          entry.getPrimitive().verifyMac(tag, message);

          // We found a matching key, so we return;
          return;
        } catch (GeneralSecurityException e) {
          // try the next key
        }
      }

      // This is reached only when no prefixed key and no raw key verified the tag.
      throw new GeneralSecurityException("invalid MAC");
    }

    @Override
    public byte[] computeMac(final byte[] data) throws GeneralSecurityException {
      // The tag is the primary's identifier followed by its MAC. verifyMac treats the first 5
      // bytes as that identifier.
      if (primitiveSet.getPrimary().getOutputPrefixType().equals(OutputPrefixType.LEGACY)) {
        return Bytes.concat(
            primitiveSet.getPrimary().getIdentifier(), primitiveSet.getPrimary().getPrimitive().computeMac(Bytes.concat(data, legacySuffix)));

      } else {
        return Bytes.concat(
            primitiveSet.getPrimary().getIdentifier(), primitiveSet.getPrimary().getPrimitive().computeMac(data));
      }
    }
  }

  /** Wraps the primitive set into a single {@link Mac}. */
  @Override
  public Mac wrap(final PrimitiveSet<Mac> primitiveSet)
      throws GeneralSecurityException {
    return new PrefixMac(primitiveSet);
  }

  @Override
  public Class<Mac> getPrimitiveClass() {
    return Mac.class;
  }

  public static void registerKeyManager() throws GeneralSecurityException {
    Registry.registerPrimitiveWrapper(new TagPrefixMacKeyManager());
  }
}
