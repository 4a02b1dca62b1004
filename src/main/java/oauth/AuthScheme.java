/*
 * Lists one authentication scheme, OAUTH2; entries holds b_2.a applied to values().
 */
package oauth;

import yc.a_2;
import yc.b_2;

public enum AuthScheme {
    OAUTH2;

    private static final a_2 entries = b_2.a(values());
}
