package app.util;

import android.text.TextUtils;
import android.util.Patterns;

public
class EmailValidator
{
    /**
     * Utility method to check whether the string contains a valid email address or not
     *
     * @param email String containing (potential) email address to be checked
     * @return boolean - True if email is valid, false otherwise
     */
    public static boolean isValidEmail( String email )
    {
        // Null or empty input fails before the pattern runs, and addresses over 255 characters
        // fail even if they match.
        return (!TextUtils.isEmpty( email ) && email.length() <= 255) && Patterns.EMAIL_ADDRESS.matcher( email ).matches();
    }
}
