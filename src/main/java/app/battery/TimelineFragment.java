/*
 * Shows the activity timeline and passes the host's requests to a separately set
 * TimelinePresenter, which also serves as the view's adapter. The TimelineView2 is looked up in
 * onViewCreated, so setTimelinePresenter must be called after it. Several methods cast the
 * presenter to TvTimelinePresenter and need that type. Only seekToTime, setLiveMode, setTimeZone,
 * isTimelineReady and onDestroy check for a missing presenter; the rest assume one is set.
 */
package app.battery;

import android.os.Bundle;
import android.view.View;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.domain.model.activity.SummaryActivity;
import com.garnelix.circle.presentation.widget.timeline.TimelineView2;

import app.hint.ActivityPositionProvider;
import app.presenter.ActivityTimelinePresenter;
import app.timeline.TimelinePresenter;
import app.timeline.TvTimelinePresenter;
import app.ui.CircleToast;
import app.util.ViewUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimelineFragment extends PresenterFragment<ActivityTimelinePresenter> {

    private final TimelineView2.TopAchievedListener topAchievedListener = new TimelineView2.TopAchievedListener() {
        @Override
        public void onTopAchieved() {
        }
    };

    TimelineView2 timelineView;
    /**
     * Separate from the base class's presenter; null until setTimelinePresenter is called.
     */
    TimelinePresenter timelinePresenter;

    public void hideKeyboard() {
        // Skipped when the fragment is not added or has no view.
        if (isAdded() && getView() != null) {
            ViewUtils.hide(getView());
        }
    }

    public void showEventNotExistToast() {
        // Acts only while resumed: the selected event is removed first and the toast is shown
        // afterwards.
        if(isResumed()) {
            timelinePresenter.removeSelectedEvent();
            CircleToast.showTextToast(getContext(), getResources().getString(R.string.playback_toast_event_not_exist),0);
        }
    }

    public void seekToTime(DateTime dateTime) {
        if(timelinePresenter == null)
            return;

        timelinePresenter.applyEarliestTime(dateTime);
    }

    public void refreshTimeline() {
        if (getView() != null) {
            // The refresh goes through the presenter's onFocusGained, and only while a view
            // exists.
            timelinePresenter.onFocusGained();
        }
    }

    public void setTimelinePresenter(TimelinePresenter timelinePresenter) {
        this.timelinePresenter = timelinePresenter;
        // timelineView is null before onViewCreated, so this needs the view created first.
        timelineView.setAdapter(timelinePresenter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_time_line;
    }

    @Override
    public void onDestroy() {
        // Release happens in onDestroy, after the view is gone, and only when a presenter was set.
        if (timelinePresenter != null)
            timelinePresenter.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the base onPause and needs a presenter set by the time the fragment pauses.
        timelinePresenter.unlockSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up after the base call; until then timelineView is null.
        timelineView = (TimelineView2) getView().findViewById(R.id.tlv_events);
        timelineView.setOnTopAchievedListener(topAchievedListener);
    }

    /**
     * Passes the flag to setCustomMibeVelAllowed on the TvTimelinePresenter, and is ignored when
     * no presenter is set.
     */
    public void setLiveMode(boolean isLive) {
        if(timelinePresenter == null)
            return;

        ((TvTimelinePresenter)timelinePresenter).setCustomMibeVelAllowed(isLive);
    }

    public void setTimeZone(DateTimeZone timeZone) {
        if(timelinePresenter == null)
            return;

        timelinePresenter.setTimeZone(timeZone);
    }

    public void showKeyboard() {
        if (isAdded() && getView() != null) {
            ViewUtils.show(getView());
        }
    }

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    /**
     * Returns the presenter itself as the position provider; null until one is set.
     */
    public ActivityPositionProvider getTimelineManager() {
        return timelinePresenter;
    }

    public TimelineView2 getTimelineView() {
        return timelineView;
    }

    public GeneralActivity getSelectedActivity() {
        return timelinePresenter.getSelectedActivity();
    }


    public void reloadEvents() {
        timelinePresenter.refreshViews();
    }

    public boolean isLiveEnabled() {
        return ((TvTimelinePresenter)timelinePresenter).isScrolledToBubble();
    }

    public void onEventSelected(EventActivity selectedEvent) {
        timelinePresenter.refreshEvent(selectedEvent);
    }

    public void removeEvent(EventActivity event) {
        timelinePresenter.onEventReleased(event);
    }

    public void updateEvent(EventActivity event) {
        timelinePresenter.removeEvent(event);
    }

    /**
     * Each method from here down forwards straight to one presenter call whose name can differ
     * from its own: clearEvents calls resetView, updateEvent calls removeEvent, and scrollToNow
     * calls onExit.
     */
    public void clearEvents() {
        timelinePresenter.resetView();
    }

    public void setEvents(List<GeneralActivity> events, GeneralActivity selected) {
        timelinePresenter.updateActivities(events, selected);
    }

    /**
     * Sets the position on the navigation object of the TvTimelinePresenter.
     */
    public void scrollToPosition(int verticalPosition) {
        ((TvTimelinePresenter)timelinePresenter).getNavigation().setPosition(verticalPosition);
    }

    public void resetZoom() {
        timelinePresenter.applySelection();
    }

    public void showSummary(SummaryActivity summary) {
        timelinePresenter.updateSummary(summary);
    }

    public void updateActivity(GeneralActivity activity, boolean refreshView) {
        timelinePresenter.showActivity(activity, refreshView);
    }

    public void loadMore() {
        timelinePresenter.refreshLive();
    }

    /**
     * Calls setMibeVelStarted, then setBubbleSelected below, both on the TvTimelinePresenter.
     */
    public void setShowNowIndicator(boolean isLiveVisible) {
        ((TvTimelinePresenter)timelinePresenter).setMibeVelStarted(isLiveVisible);
    }

    public void setZoomEnabled(boolean isNow) {
        ((TvTimelinePresenter)timelinePresenter).setBubbleSelected(isNow);
    }

    public void showOverlay(View view) {
        timelinePresenter.attachLockBubble(view);
    }

    public void hideOverlay() {
        timelinePresenter.onEnter();
    }

    public void scrollToNow() {
        timelinePresenter.onExit();
    }

    /**
     * Ready once the presenter is set and the timeline view has been laid out.
     */
    public boolean isTimelineReady() {
        return timelinePresenter != null && timelineView != null && timelineView.isLaidOut();
    }

    /**
     * The loading bubble is the timeline's first child.
     */
    public void showProgress() {
        timelineView.showFirstChild();
    }

    public void hideProgress() {
        timelineView.hideFirstChild();
    }

    /**
     * While the filter panel is expanded the D-pad moves through it, so the timeline gives up
     * focus until the panel collapses.
     */
    public void setFiltersExpanded(boolean expanded) {
        // While expanded the view is not focusable, so D-pad navigation cannot land back on it.
        timelineView.setFocusable(!expanded);
        if (expanded) {
            timelineView.clearFocus();
        } else if (isResumed()) {
            timelineView.focus();
        }
    }
}
