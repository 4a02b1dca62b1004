/*
 * Pairs a grant type with a non-null code string as an immutable value, with equality, hash and
 * text all built from both.
 */
package auth;

import kotlin.jvm.internal.Intrinsics;

public final class ClientInfo {
    private final String code;
    private final GrantType grantType;

    public ClientInfo(GrantType grantType, String code) {
        Intrinsics.checkNotNullParameter(grantType, "grantType");
        Intrinsics.checkNotNullParameter(code, "code");
        this.grantType = grantType;
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    public final GrantType getGrantType() {
        return this.grantType;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClientInfo)) {
            return false;
        }
        ClientInfo other2 = (ClientInfo) other;
        // Grant types are enum constants, so an identity check is enough for them; the code string
        // is compared by content.
        if (this.grantType == other2.grantType && Intrinsics.areEqual(this.code, other2.code)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // The constructor rejects null for both fields, so no null guard is needed here.
        return (this.grantType.hashCode() * 31) + this.code.hashCode();
    }

    public String toString() {
        return "ClientInfo(grantType=" + this.grantType + ", code=" + this.code + ")";
    }
}
