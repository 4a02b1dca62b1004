package app.util;

import android.content.Context;
import android.text.format.DateFormat;

public class DatePatternProvider {

    /**
     * Formats a date time format string depending on current locale and time format settings.
     */
    public String getDatePattern(Context context) {

        // These are skeletons, not patterns. getBestDateTimePattern chooses field order and
        // separators for the language locale.
        String datePattern = "EEEE, MMMM dd y";
        String timePattern = DateFormat.is24HourFormat(context) ? ", HH:mm" : ", hh:mm a";
        return DateFormat.getBestDateTimePattern(LocaleUtils.getLanguageLocale(context), datePattern + timePattern);
    }
}
