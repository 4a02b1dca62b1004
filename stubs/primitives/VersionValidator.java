package primitives;

import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

/**
 * Alias of Tink's subtle.Validators version check: a key newer than its manager is refused.
 */
public final class VersionValidator {
    private VersionValidator() {
    }

    public static void validateVersion(int candidate, int maxExpected) throws GeneralSecurityException {
        Validators.validateVersion(candidate, maxExpected);
    }
}
