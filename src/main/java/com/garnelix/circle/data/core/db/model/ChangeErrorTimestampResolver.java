/*
 * Reports recent activity when a non-null millisecond time is later than 30 seconds before now in
 * UTC. max supplies Long.MAX_VALUE as a far-off time.
 */
package com.garnelix.circle.data.core.db.model;

public class ChangeErrorTimestampResolver extends TimeResolver {
    private final static int PASS_INTERVAL = 30;

    public boolean wasActiveRecently(Long timeout) {
        return timeout != null && newDate().minusSeconds(PASS_INTERVAL).isBefore(timeout);
    }

    public long max() {
        return Long.MAX_VALUE;
    }
}
