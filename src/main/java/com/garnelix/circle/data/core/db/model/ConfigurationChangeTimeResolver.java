/*
 * Produces UTC millisecond bounds for configuration changes: a deadline 60 seconds ahead and a
 * poll cutoff 4 seconds back. isFresh holds while now has not passed the given time.
 */
package com.garnelix.circle.data.core.db.model;

public class ConfigurationChangeTimeResolver extends TimeResolver {
    private final static int SECONDS = 60;
    private final static int POLLING_DEADLINE_SECONDS = 4;

    public long getDeadLine() {
        return newDate().plusSeconds(SECONDS).getMillis();
    }

    public long getPollDeadLine() {
        return newDate().minusSeconds(POLLING_DEADLINE_SECONDS).getMillis();
    }

    public boolean isFresh(long millis) {
        return now() <= millis;
    }
}
