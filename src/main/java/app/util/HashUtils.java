package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger2;

/**
 * Hashes as lower-case hexadecimal text.
 */
public class HashUtils {

    /**
     * Key of the analytics identifier hash. Like the feedback salt, the real value is not part of
     * the source.
     */
    private static final String HMAC_KEY = "HMAC_KEY_PLACEHOLDER";

    /**
     * MD5 of the UTF-8 bytes, or null when the digest is unavailable.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            Logger2.tag("HashUtils").logException(e);
            return null;
        }
    }

    /**
     * HMAC-SHA256 of the UTF-8 bytes, or null when the algorithm is unavailable.
     */
    public static String hmacSha256(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            Logger2.tag("HashUtils").logException(e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
