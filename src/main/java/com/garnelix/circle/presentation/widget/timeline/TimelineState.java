/*
 * Process-wide singleton holding the timeline position, window bounds, live flag and scrubbing
 * flag. It extends java.util.Observable, so setters that mark the state changed push it to
 * registered observers, who read it back through the getters.
 */
package com.garnelix.circle.presentation.widget.timeline;

import java.util.Observable;

public class TimelineState extends Observable {
    private int position;
    private boolean scrubbing;
    private boolean live;
    private int windowStart;
    private int windowEnd;

    private static TimelineState instance;

    public static TimelineState getInstance() {
        if (instance == null) {
            instance = new TimelineState();
        }
        return instance;
    }

    private TimelineState() {}

    public void setScrubbing(boolean flag) {
        this.scrubbing = flag;
        notifyObservers();
    }

    public void setTimeline(int position, int windowStart, int windowEnd, boolean isLive) {
        this.position = position;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.live = isLive;

        // Observable's notifyObservers does nothing unless setChanged came first, and it clears
        // the flag after notifying, so every notifying setter needs this pair.
        setChanged();
        notifyObservers();
    }

    public void setPosition(int position) {
        this.position = position;

        setChanged();
        notifyObservers();
    }

    public boolean isScrubbing() {
        return scrubbing;
    }

    public boolean isLive() {
        return live;
    }

    public int getPosition() {
        return position;
    }

    public int getWindowStart() {
        return windowStart;
    }

    public int getWindowEnd() {
        return windowEnd;
    }
}
