package app.util;

import android.content.Context;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Formats date according to currently selected locale
 */
public class LocalizedDateFormatter {

    private DatePatternProvider patternProvider;

    public LocalizedDateFormatter(DatePatternProvider patternProvider) {
        this.patternProvider = patternProvider;
    }

    /**
     * Formats date according to currently selected locale
     */
    public String format(Context context, DateTime date) {

        // The pattern is looked up even for a null date, so a context is always needed; a null
        // date gives an empty string.
        String pattern = patternProvider.getDatePattern(context);
        Locale locale = LocaleUtils.getLanguageLocale(context);
        return date == null ? "" : date.toString(pattern, locale);
    }
}
