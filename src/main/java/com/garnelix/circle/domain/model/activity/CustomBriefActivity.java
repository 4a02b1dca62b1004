/*
 * Timeline entry fixed at DateTimeUtils.getMaxDate() and drawn by a CustomBriefBubbleFactory. When
 * activating, it reloads the timeline unless it equals the last active entry, and it always hides
 * the live bubble. When active, it reports a scroll start to a non-null listener under the same
 * condition and always refreshes the layout.
 */
package com.garnelix.circle.domain.model.activity;

import app.timeline.bubble.ActivityBubbleFactory;
import app.timeline.bubble.CustomBriefBubbleFactory;

import app.util.DateTimeUtils;

import org.joda.time.DateTime;

import app.timeline.TimelineListener;
import app.timeline.TimelineView;

public class CustomBriefActivity extends GeneralActivity<DateTime> {

    public CustomBriefActivity() {
        super(DateTimeUtils.getMaxDate());
    }

    @Override
    public DateTime getDateTime() {
        return this.object;
    }

    @Override
    ActivityBubbleFactory getPresentationFactory() {
        return new CustomBriefBubbleFactory();
    }

    @Override
    public boolean isLastActivatingFigureOut() {
        return true;
    }

    @Override
    public void onActivating(final GeneralActivity lastActive, final TimelineView timelineView) {
        // Compares with equals against the previous entry, so re-activating the same entry skips
        // the reload.
        if (!equals(lastActive)) {
            timelineView.reloadTimeline();
        }
        timelineView.hideLiveBubble();
    }

    @Override
    public void onActive(final GeneralActivity lastActive, TimelineListener listener, TimelineView timelineView) {
        if (!equals(lastActive) && listener != null) {
            listener.onScrollStarted();
        }
        timelineView.refreshLayout();
    }


}
