/*
 * Removes or sets single keys in one private shared preferences file; apply updates memory at once
 * and writes to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public
class PreferencesUtil
{
    public static
    void removePreference( final Context context, final String key )
    {
        SharedPreferences.Editor editor = context.getSharedPreferences( "Krypto", Context.MODE_PRIVATE ).edit();
        editor.remove( key );
        editor.apply();
    }

    public static
    void putBooleanPreference( final Context context, final String key, final boolean value )
    {
        SharedPreferences.Editor editor = context.getSharedPreferences( "Krypto", Context.MODE_PRIVATE ).edit();
        editor.putBoolean( key, value );
        editor.apply();
    }
}
