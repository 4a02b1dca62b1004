/*
 * Timeline item for the live position; its payload is the date time from
 * DateTimeUtils.getMaxDateMinusOne, which serves as both its date and the source of its id.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.LiveBubbleFactory;

import app.util.DateTimeUtils;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class LiveActivity extends GeneralActivity<DateTime> {

	public LiveActivity() {
		super(DateTimeUtils.getMaxDateMinusOne());
	}

	@Override
	public DateTime getDateTime() {
		return object;
	}

	@Override
	public void onActivating(GeneralActivity lastActivity, TimelineView timeline) {
		if(!this.equals(lastActivity)) {
			timeline.resetTimeline();
		}
		timeline.scrollToLive();
	}

	@Override
	public void onActive(GeneralActivity lastActiveActivity, TimelineListener timelineListener, TimelineView timelineView) {
		// The listener may be null and is then skipped, but timelineView must be non-null.
		if (!this.equals(lastActiveActivity) && timelineListener != null) {
			timelineListener.onSelectionCleared();
		}
		timelineView.showLiveBubble();
	}

	@Override
	ActivityBubbleFactory getPresentationFactory() {
		return new LiveBubbleFactory();
	}

	@Override
	protected String instantiateId() {
		// Formats the date in its own zone rather than converting to UTC as the base does; object
		// is already set when the base constructor calls this.
		return object.toString(ISODateTimeFormat.basicDateTimeNoMillis());
	}
}
