/*
 * Enumerates the two grant kinds, each tied to the lowercase string that getValue returns.
 */
package auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GrantType {
    REFRESH_TOKEN("refresh_token"),
    AUTHORIZATION_CODE("authorization_code");

    /**
     * Cached list of all the constants, built once from values().
     */
    private static final EnumEntries<GrantType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    private GrantType(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
