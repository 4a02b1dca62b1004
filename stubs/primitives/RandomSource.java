package primitives;

import com.google.crypto.tink.subtle.Random;

/**
 * Alias of Tink's subtle.Random: secure random bytes.
 */
public final class RandomSource {
    private RandomSource() {
    }

    public static byte[] randomBytes(int size) {
        return Random.randBytes(size);
    }
}
