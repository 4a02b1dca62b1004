package com.garnelix.circle.data.core.db.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base class for the resolvers. All time reads go through newDate, so subclasses share one UTC
 * clock.
 */
public class TimeResolver {
    public long now() {
        // get current time always in utc
        return newDate().getMillis();
    }

    /**
     * This date is always in UTC
     */
    DateTime newDate() {
        return DateTime.now(DateTimeZone.UTC);
    }


    public long convert(DateTime dt) {
        // must convert joda date to utc
        return dt.withZone(DateTimeZone.UTC).getMillis();
    }
}
