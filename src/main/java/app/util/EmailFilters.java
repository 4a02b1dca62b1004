package app.util;

import android.text.TextUtils;

public
interface EmailFilters
{
    /**
     * Match if the email string is not null or empty
     */
    StringPredicate notEmptyFilter = EmailFilters::isNotEmpty;
    /**
     * Match if the email string doesn't end with a commonly mistyped domain
     */
    StringPredicate domainFilter = EmailFilters::hasValidDomain;

    /**
     * These are case-sensitive suffix checks, so ".CON" passes. A null email throws here, so
     * callers must rule out null first.
     */
    private static boolean hasValidDomain( String email ) {
        return !email.endsWith( ".con" ) && !email.endsWith( "gmal.com" ) && !email.endsWith( "gamil.com" ) && !email.endsWith( "yaho.com" )
                && !email.endsWith( "hotmal.com" );
    }

    private static boolean isNotEmpty( String email ) {
        return !TextUtils.isEmpty( email );
    }
}
