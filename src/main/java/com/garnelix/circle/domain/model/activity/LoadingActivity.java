/*
 * Placeholder timeline item dated by DateTimeUtils.getEpoch, with its id derived from that date in
 * the base class. Activating and becoming active do nothing; it differs from other items only in
 * its date and its bubble factory.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.LoadingBubbleFactory;

import app.util.DateTimeUtils;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

import org.joda.time.DateTime;

public class LoadingActivity extends GeneralActivity<DateTime> {

	public LoadingActivity() {
		super(DateTimeUtils.getEpoch());
	}

	@Override
	public DateTime getDateTime() {
		return object;
	}

	@Override
	public void onActivating(GeneralActivity lastActivity, TimelineView timeline) {
		//do nothing
	}

	@Override
	public void onActive(GeneralActivity lastActiveActivity, TimelineListener timelineListener, TimelineView timelineView) {
		//do nothing
	}

	/**
	 * A new factory is built on every call.
	 */
	@Override
	ActivityBubbleFactory getPresentationFactory() {
		return new LoadingBubbleFactory();
	}
}
