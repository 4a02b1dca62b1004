/*
 * Timeline entry fixed at DateTimeUtils.getMinDate() and drawn by an ObroVanBubbleFactory.
 * Activating it clears all bubbles. Once active, it clears focus and tells a non-null listener
 * that the timeline was reset, but only if it does not equal the last active entry.
 * GeneralActivities treats any activity equal to a new instance of this class as safe when
 * filtering.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.ObroVanBubbleFactory;

import app.util.DateTimeUtils;

import org.joda.time.DateTime;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

public class ObroVanActivity extends GeneralActivity<DateTime> {

    public ObroVanActivity() {
        super(DateTimeUtils.getMinDate());
    }

    @Override
    public DateTime getDateTime() {
        return this.object;
    }

    @Override
    ActivityBubbleFactory getPresentationFactory() {
        return new ObroVanBubbleFactory();
    }

    @Override
    public void onActivating(final GeneralActivity lastActive, final TimelineView timelineView) {
        timelineView.clearBubbles();
    }

    @Override
    public void onActive(final GeneralActivity lastActive, TimelineListener listener, TimelineView timelineView) {
        // Using equals against the previous entry means re-activating this entry does not fire a
        // second reset.
        if (!equals(lastActive) && listener != null) {
            listener.onTimelineReset();
        }
        timelineView.clearFocus();
    }
}
