/*
 * Base for timeline items wrapping a payload of type T. Subclasses supply the date time, which
 * sets both order and identity: the constructor derives the id from getDateTime, compareTo orders
 * by date time, and equals and hashCode use only the class and id. Subclasses also define what
 * happens when the item is activating or active on a timeline view, and which bubble factory
 * presents it.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.TimelineListener;
import app.timeline.TimelineView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

public abstract class GeneralActivity<T> implements Comparable<GeneralActivity> {
    protected String id;
    protected boolean isExpanded;
    protected boolean isBecomeNotEmpty;
    T object;

	/**
	 * object must be assigned before instantiateId runs, since that overridable call reaches
	 * getDateTime, which subclasses read from object; subclass fields are not yet initialized
	 * here.
	 */
	public GeneralActivity(T object) {
		this.object = object;
        id = instantiateId();
	}
    protected String instantiateId() {
        // UTC time in ISO basic format without milliseconds, so two activities of the same class
        // whose times fall within the same second get the same id and are equal.
        return getDateTime().withZone(DateTimeZone.UTC).toString(ISODateTimeFormat.basicDateTimeNoMillis());
    }

    public String getId() {
        return id;
    }

    Relevance getRelevance() {
        return Relevance.UNDEFINED;
    }

    public long getDuration() {
        return 0l;
    }

    /**
     * UNDEFINED relevance always passes; HIGH or LOW passes only when filters.isRelevant(), NONE
     * only when filters.isNotRelevant(). Because getRelevance returns UNDEFINED here, a subclass
     * that does not override it passes every filter.
     */
    boolean isFilterMatch(ActivityFilters filters) {
    final boolean isRelevanceUndefined = getRelevance() == Relevance.UNDEFINED;
    final boolean isVisibleRelevantActivity = filters.isRelevant() && (getRelevance() == Relevance.HIGH || getRelevance() == Relevance.LOW);
    final boolean isVisibleNonrelevantActivity = filters.isNotRelevant() && getRelevance() == Relevance.NONE;
    return isRelevanceUndefined || isVisibleRelevantActivity || isVisibleNonrelevantActivity;
    }

    public boolean isLastActivatingFigureOut() {
        return false;
    }

    public boolean isLastActiveFigureOut() {
        return false;
    }

    public boolean isMayExpire() {
        return false;
    }

    public boolean isRemovable() {
        return false;
    }

    public boolean isMutable() {
        return false;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    public boolean isBecomeNotEmpty() {
        return isBecomeNotEmpty;
    }

    public void setBecomeNotEmpty(boolean becomeNotEmpty) {
        isBecomeNotEmpty = becomeNotEmpty;
    }

    @Override
    public int compareTo(GeneralActivity other) {
        // Chronological order; it can return 0 for activities of different classes that equals
        // treats as different.
        return this.getDateTime().compareTo(other.getDateTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeneralActivity that = (GeneralActivity) o;

        // The payload is ignored; only the class and the derived id decide equality.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GeneralActivity{" +
                "id='" + id + '\'' +
                '}';
    }

    public abstract DateTime getDateTime();
    public abstract void onActivating(GeneralActivity lastActivity, TimelineView target);
    public abstract void onActive(GeneralActivity lastActiveActivity, TimelineListener timelineListener, TimelineView timelineView);
    abstract ActivityBubbleFactory getPresentationFactory();

    /**
     * UNDEFINED makes isFilterMatch skip the relevance filters entirely.
     */
    enum Relevance {
        UNDEFINED,
        NONE,
        LOW,
        HIGH
    }
}
