/*
 * Static date helpers over Joda-Time and Android's DateFormat: fixed boundary instants, parsers,
 * locale-aware pattern builders, and formatters that show a fixed label for times from the start
 * of today onward and a month-day otherwise. The day checks compare instants against a day
 * boundary computed in a chosen zone, so the zone each argument carries decides the answer.
 */
package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnelix.circle.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

	/**
	 * Instant 0 and one millisecond after it; getMinDate returns the latter.
	 */
	private static final DateTime epoch = new DateTime(0);
	private static final DateTime epochPlusOne = new DateTime(1);
	/**
	 * Upper bounds fixed in UTC, one year apart.
	 */
	private static final DateTime maxDateMinusOne = new DateTime(9998, 1, 1, 0, 0, 0, DateTimeZone.UTC);
	private static final DateTime maxDate = new DateTime(9999, 1, 1, 0, 0, 0, DateTimeZone.UTC);

	@NonNull
	public static DateTime parseRfcDateTime(final String rfcDateTime) {
		// The English locale lets day and month names parse whatever the device language is, and
		// withOffsetParsed keeps the parsed zone instead of converting to the default one. Text
		// that does not fit the pattern throws IllegalArgumentException.
		final DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss zzz").withLocale(Locale.ENGLISH).withOffsetParsed();
		return DateTime.parse(rfcDateTime, formatter);
	}

	@Nullable
    public static DateTime parseDateTime(final String dateTime){
        DateTime result = null;
        try{
            // Any parse failure yields null, but Joda treats a null argument as the current time,
            // so null input returns now.
            result = new DateTime(dateTime);
        }
        catch (Exception e){

        }

        return result;
    }

    @NonNull
    public static DateTime getEpoch() {
		return epoch;
	}

	@NonNull
    public static DateTime getMaxDate() {
        return maxDate;
    }

    @NonNull
    public static DateTime getMaxDateMinusOne() {
        return maxDateMinusOne;
    }

	@NonNull
	public static DateTime getMinDate() {
		return epochPlusOne;
	}

	public static long toUtcMillis(final long timeMillis, final String timeZone) {
		// Changing the zone keeps the instant, so the result equals timeMillis; an unknown zone ID
		// makes forID throw.
		final DateTime dateTime = new DateTime(timeMillis, DateTimeZone.forID(timeZone));
		final DateTime dateTimeUtc = dateTime.toDateTime(DateTimeZone.UTC);
		return dateTimeUtc.getMillis();
	}

	/**
	 * Formats a date time format string depending on current locale and time format settings.
	 */
	public static String getDateTimePattern(final Context context) {

		String datePattern = "EEEE MMMMd yyyy";
		String timePattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";

		// getBestDateTimePattern reorders and punctuates the skeleton for the default locale.
		return DateFormat.getBestDateTimePattern(Locale.getDefault(), datePattern + " " + timePattern);
	}

	public static String getDatePattern() {
		return DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd");
	}

    public static String getShortDatePattern(){
       return DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMdd");
    }

	/**
	 * Formats a time format string depending on current locale and time format settings.
	 */
	public static String getTimePattern(final Context context) {

		final String datePattern;
		if (DateFormat.is24HourFormat(context)) {
			datePattern = "HH:mm";
		} else {
			datePattern = "hh:mm a";
		}

		return DateFormat.getBestDateTimePattern(Locale.getDefault(), datePattern);
	}

	public static String getTimeWithSecondsPattern(Context context) {
		// Returned as is, not localized the way getTimePattern is.
		return DateFormat.is24HourFormat(context) ? "HH:mm:ss" : "hh:mm:ss a";
	}

	public static String formatTime(@NonNull final Context context, final long timeMillis, final String timeZone) {

		final DateTime dateTime = new DateTime(timeMillis).withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone)));
		// Example: if today starts at midnight in timeZone, an instant at 09:00 today returns the
		// label, while one at 23:00 yesterday falls through to the month-day format.
		if (isOnOrBeforeToday(dateTime, timeZone)) {
			return context.getString(R.string.live_timeline_brief_from_midnight);
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(getDatePattern(), LocaleUtils.getCurrentLocale(context));
		// TimeZone.getTimeZone falls back to GMT for an unknown ID.
		dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		return dateFormat.format(timeMillis).toUpperCase();
	}

	public static String formatDateTime(@NonNull final Context context, final DateTime dateTime, final String timeZone) {
		final StringBuilder timeBuilder = new StringBuilder();
		timeBuilder.append(formatTime(context, dateTime.getMillis(), timeZone));
		timeBuilder.append(" ");
		// DateTimeZone.forID throws for an unknown ID, whereas formatTime falls back to GMT.
		final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(getTimeWithSecondsPattern(context)).withZone(DateTimeZone.forID(timeZone));
		timeBuilder.append(dateFormatter.print(dateTime));

		return timeBuilder.toString().toUpperCase();
	}

	public static boolean isToday(DateTime dateTime) {
		final DateTime now = DateTime.now(dateTime.getZone());
		return isSameDay(now, dateTime);
	}

	/**
	 * dateTime time zone matters! Use DateTimeUtils.isOnOrBeforeToday() for dateTime from different time zone
	 */
	public static boolean isYesterday(DateTime dateTime) {
		final DateTime now = DateTime.now(dateTime.getZone());
		final DateTime yesterday = now.minusDays(1);
		return isSameDay(yesterday, dateTime);
	}

	public static boolean isSameDay(DateTime dateTimeOne, DateTime dateTimeTwo) {
		dateTimeOne = dateTimeOne.withTimeAtStartOfDay();
		// Tests dateTimeTwo by instant against the half-open span from the start of dateTimeOne's
		// day to the next start, so dateTimeTwo's zone does not move the boundary.
		return dateTimeTwo.isEqual(dateTimeOne) || (dateTimeTwo.isAfter(dateTimeOne) && dateTimeTwo.isBefore(dateTimeOne.plusDays(1)));
	}


	public static boolean isOnOrBeforeToday(final DateTime dateTime, final String timeZone) {

		final DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone));

		DateTime today = DateTime.now().withZone(dateTimeZone).withTimeAtStartOfDay();
		DateTime dateTimeWithZone = dateTime.withZone(dateTimeZone);
		// True when the instant is at or after the start of today in the given zone, future
		// instants included.
		return !today.isAfter(dateTimeWithZone);
	}
}
