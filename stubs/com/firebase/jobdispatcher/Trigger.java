package com.firebase.jobdispatcher;

/**
 * Stands in for firebase-jobdispatcher's Trigger (the library is not served on Maven Central): an
 * execution window in seconds from scheduling.
 */
public final class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("invalid execution window");
        }
        return new Trigger(windowStart, windowEnd);
    }
}
