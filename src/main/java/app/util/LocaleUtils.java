package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The locale the app's resources use now, which follows the system setting.
     */
    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale != null ? configuration.locale : Locale.getDefault();
    }

    /**
     * The current locale's language alone, without its country, for date patterns that should
     * not change between regions of one language.
     */
    public static Locale getLanguageLocale(Context context) {
        return new Locale(getCurrentLocale(context).getLanguage());
    }
}
