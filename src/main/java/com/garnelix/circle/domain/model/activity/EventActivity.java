/*
 * Wraps an Event as a timeline activity whose date-time is the event start. Relevance maps level 1
 * to HIGH and anything else to NONE, and filtering goes through EventActivityFilterMatcher. The
 * duration and played flag live on this object; the duration starts as the event's playback
 * duration. It reports itself as removable, mutable and able to expire. onActivating updates its
 * bubble, and onActive shows the event at its start in the start time's own zone.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.EventBubbleFactory;

import java.util.List;

import org.joda.time.DateTime;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

public class EventActivity extends GeneralActivity<Event> {

    /**
     * Kept apart from the event's playbackDuration, so setDuration changes only this copy.
     */
    private long duration;
    private boolean isPlayed;

    public EventActivity(Event event) {
        super(event);
        setDuration(event.getPlaybackDuration());
    }

    @Override
    Relevance getRelevance() {
        // Only level 1 gives HIGH; 0, 2 or any other level gives NONE. This mapping never produces
        // LOW.
        if (getRelevanceValue() == 1) return Relevance.HIGH;
        else return Relevance.NONE;
    }

    @Override
    public DateTime getDateTime() {
        return this.object.getStartTime();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    ActivityBubbleFactory getPresentationFactory() {
        return new EventBubbleFactory();
    }

    public int getRelevanceValue() {
        return object.getRelevanceLevel();
    }

    public List<String> getZones() {
        return this.object.getMotionZones();
    }

    public boolean hasPerson() {
        return this.object.hasPerson();
    }

    @Override
    boolean isFilterMatch(ActivityFilters filter) {
        // A new matcher is made on each call; each of the four Selection values returns inside the
        // matcher's switch.
        return new EventActivityFilterMatcher().isMatch(filter, this);
    }


    @Override
    public boolean isLastActivatingFigureOut() {
        return true;
    }

    @Override
    public boolean isLastActiveFigureOut() {
        return true;
    }

    public boolean isManual() {
        return object.isManual();
    }

    @Override
    public boolean isMayExpire() {
        return true;
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public boolean isRelevanceHigh() {
        return getRelevance() == Relevance.HIGH;
    }

    public boolean isRelevanceLow() {
        return getRelevance() == Relevance.LOW;
    }

    public boolean isRelevanceNone() {
        return getRelevance() == Relevance.NONE;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public void onActivating(final GeneralActivity lastActive, final TimelineView timelineView) {
        timelineView.updateEventBubble(this, this.getDateTime());
    }

    @Override
    public void onActive(final GeneralActivity lastActive, TimelineListener listener, TimelineView timelineView) {
        // The zone comes from the event's own start DateTime rather than any zone set elsewhere.
        timelineView.showEventAt(this, this.getDateTime(), object.getDateTime().getZone());
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }
}
