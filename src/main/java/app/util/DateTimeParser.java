/*
 * Parses compact ISO date-time strings into UTC Joda DateTime values, returning null for input
 * that does not parse.
 */
package app.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeParser {

    /**
     * Joda's basic no-millis pattern is yyyyMMdd'T'HHmmssZ. Because of withZone, the result is
     * expressed in UTC even when the text carries another offset.
     */
    private static final DateTimeFormatter FORMATTER = ISODateTimeFormat.
            basicDateTimeNoMillis().withZone(DateTimeZone.forID("UTC"));

    public DateTime parseDateTime(String dateTime) {
        try {
            return DateTime.parse(dateTime, FORMATTER);
        }catch (IllegalArgumentException e) {
            // Unparseable input yields null
        }
        return null;
    }
}
