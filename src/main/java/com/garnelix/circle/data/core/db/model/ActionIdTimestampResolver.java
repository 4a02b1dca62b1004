/*
 * Treats an ActionIdTimestamp as valid only if it is later than two minutes before now in UTC, and
 * a null timestamp is invalid.
 */
package com.garnelix.circle.data.core.db.model;

import com.garnelix.circle.data.core.db.model.realm.ActionIdTimestamp;

public class ActionIdTimestampResolver extends TimeResolver {
    private final static int VALID_TIME = 2;

    public boolean isTimeValid(ActionIdTimestamp timestamp) {
        if(timestamp == null)
            return false;
        long time = timestamp.getTimestamp();
        // Example: with now at 1,000,000 ms the cutoff is 880,000, so 900,000 is valid and 870,000
        // is not.
        return newDate().minusMinutes(VALID_TIME).isBefore(time);
    }
}
