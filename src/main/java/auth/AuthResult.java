/*
 * Holds the outcome of a token exchange as an immutable value: non-null access and refresh token
 * strings plus two long expiry values. The value is compared, hashed and printed field by field.
 */
package auth;

import kotlin.jvm.internal.Intrinsics;

public final class AuthResult {
    private final String accessToken;
    private final String refreshToken;
    private final long tokenExpireDate;
    private final long tokenExpireDuration;

    /**
     * The parameters come in this order: refresh token, access token, duration, then date. This
     * differs from the field declaration order. Both pairs share a type, so swapped arguments
     * would compile and go unnoticed.
     */
    public AuthResult(String refreshToken, String accessToken, long tokenExpireDuration, long tokenExpireDate) {
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.tokenExpireDuration = tokenExpireDuration;
        this.tokenExpireDate = tokenExpireDate;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final long getTokenExpireDate() {
        return this.tokenExpireDate;
    }

    public final long getTokenExpireDuration() {
        return this.tokenExpireDuration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthResult)) {
            return false;
        }
        AuthResult other2 = (AuthResult) other;
        if (Intrinsics.areEqual(this.refreshToken, other2.refreshToken) && Intrinsics.areEqual(this.accessToken, other2.accessToken) && this.tokenExpireDuration == other2.tokenExpireDuration && this.tokenExpireDate == other2.tokenExpireDate) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // The hash folds the fields in constructor order with multiplier 31. equals compares
        // exactly these four fields, so equal results always hash alike.
        int result = ((this.refreshToken.hashCode() * 31) + this.accessToken.hashCode()) * 31;
        int result2 = Long.hashCode(this.tokenExpireDuration);
        return ((result + result2) * 31) + Long.hashCode(this.tokenExpireDate);
    }

    public String toString() {
        return "AuthResult(refreshToken=" + this.refreshToken + ", accessToken=" + this.accessToken + ", tokenExpireDuration=" + this.tokenExpireDuration + ", tokenExpireDate=" + this.tokenExpireDate + ")";
    }
}
