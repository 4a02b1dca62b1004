/*
 * Defines an exception value type with three fields: a non-null message, an integer error code and
 * an optional nested Throwable. Equality, hashing and the string form are all built from those
 * three fields. The no-argument constructor goes through a default-mask constructor, so any field
 * can fall back to a default.
 */
package auth;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AuthError extends Throwable {
    private final String message;
    private final int errorCode;
    private final Throwable throwable;

    public AuthError(String message, int errorCode, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
        this.errorCode = errorCode;
        this.throwable = throwable;
    }

    /**
     * Each low bit of i2 replaces the passed value with a default: bit 1 gives an empty message,
     * bit 2 gives code 0 and bit 4 gives a null throwable. For example, mask 5 keeps only i.
     */
    public AuthError(String str, int i, Throwable th, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? "" : str, (i2 & 2) != 0 ? 0 : i, (i2 & 4) != 0 ? null : th);
    }

    public AuthError() {
        this(null, 0, null, 7, null);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthError)) {
            return false;
        }
        AuthError other2 = (AuthError) other;
        if (Intrinsics.areEqual(this.message, other2.message) && this.errorCode == other2.errorCode && Intrinsics.areEqual(this.throwable, other2.throwable)) {
            return true;
        }
        return false;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public int hashCode() {
        int result = ((this.message.hashCode() * 31) + Integer.hashCode(this.errorCode)) * 31;
        Throwable th = this.throwable;
        return result + (th == null ? 0 : th.hashCode());
    }

    public String toString() {
        return "AuthError(message=" + this.message + ", errorCode=" + this.errorCode + ", throwable=" + this.throwable + ")";
    }
}
