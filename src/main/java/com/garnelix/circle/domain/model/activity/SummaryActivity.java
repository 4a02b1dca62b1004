/*
 * Timeline item wrapping a Summary, whose shifted timestamp gives its date, order and id. Its
 * emptiness flag decides the flag passed to scrolling and display, and its duration.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.SummaryBubbleFactory;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

import org.joda.time.DateTime;

public class SummaryActivity extends GeneralActivity<Summary> {

	public SummaryActivity(Summary object) {
		super(object);
	}

	@Override
	public DateTime getDateTime() {
		return object.dateTime;
	}

	@Override
	public void onActivating(GeneralActivity lastActivity, TimelineView timeline) {
		// scrollToDate receives true for a non-empty summary and false for an empty one.
		timeline.scrollToDate(!isEmpty(), getDateTime());

	}

	@Override
	public void onActive(GeneralActivity lastActiveActivity, TimelineListener timelineListener, TimelineView timelineView) {
		// Characteristics are rebuilt from this activity on each call, spanning its whole day.
		timelineView.showSummary(SummaryCharacteristicsFactory.createSummaryCharacteristic(this), !isEmpty(), getDateTime());
	}

	@Override
	public boolean isMayExpire() {
		return true;
	}

	@Override
	ActivityBubbleFactory getPresentationFactory() {
		return new SummaryBubbleFactory();
	}

	@Override
	public long getDuration() {
		// A non-empty summary gives DEFAULT_DURATION (10); an empty one falls back to the base
		// value 0.
		return isEmpty() ? super.getDuration() : DEFAULT_DURATION;
	}

	public boolean isEmpty() {
		return object.isEmpty;
	}
	private static final int DEFAULT_DURATION = 10;
}
