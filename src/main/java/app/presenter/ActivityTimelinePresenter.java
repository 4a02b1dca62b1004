/*
 * Drives a camera activity timeline screen by binding to EventsUpdatingService on start, pushing
 * the model's media map, rolling file view, accessory id, filters and time zone into it, and
 * asking it to load activities. Loaded results come back through updatingListener and are merged
 * into the held GeneralActivities, which the timeline presenter also displays. Scroll, reset,
 * date, filter, resume and media-map callbacks each refresh the service state and request a new
 * load. Stopping, certain accessory actions, or a connection that arrives after stop all unbind
 * the service. The updatingService field is null whenever no service is connected, so every use is
 * guarded.
 */
package app.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.View;

import app.accessory.ui.BaseCancelableRequest;
import app.accessory.ui.DeleteActivityDialog;
import app.battery.TimelineFragment;
import app.event.EventPayload;
import app.event.StreamModel;
import app.filter.ActivityFilterPresenter;
import app.filter.FilterCallback;
import app.filter.Navigator;
import app.hint.ActivityPositionProvider;
import app.hints.HintPresenter;
import app.timeline.TimelineListener;
import app.timeline.TimelinePresenter;
import app.timeline.TimelineView;
import app.timeline.TvTimelinePresenter;
import app.util.ActivityCallbackAdapter;
import app.util.AppUtils;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.domain.model.activity.ActivitiesMerge;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.ActivityFiltersCompare;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.domain.model.activity.SummaryActivity;
import com.garnelix.circle.domain.model.plan.EventsUpdatingService;
import com.garnelix.circle.presentation.widget.timeline.TimeLineListener;
import com.garnelix.circle.presentation.widget.timeline.TimelineView2;
import com.garnelix.circle.presentation.widget.timeline.TvTimeLineScrollView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Serves as the delete dialog callback, the timeline listener and the bubble callback, passing
 * itself to the timeline presenter it creates in onStarted.
 */
public class ActivityTimelinePresenter extends BasePresenter<TimelineFragment, StreamModel> implements DeleteActivityDialog.DeleteCallback, TimelineListener, TimeLineListener {
    /**
     * Set through setTimelineListener and handed to the timeline presenter in onStarted, so it
     * must be set before onStarted runs or the presenter receives null.
     */
    TimelineView timelineListener;
    /**
     * Receives expanded activities from processActivities, is given to the tablet presenter as its
     * hint presenter, and gets selection changes from onSelectionChanged.
     */
    HintPresenter timelineView;
    ActivityFilterPresenter filterPresenter;
    SummaryListener summaryListener;
    /**
     * Holds every delete dialog shown on a phone; pause resets each one, and dismissDialogs
     * cancels each one and empties the list.
     */
    List<DeleteActivityDialog> dialogs = new ArrayList<>();
    /**
     * Null until onDeleted stores the event; onCancel, onSuccess and onError all act on whatever
     * was stored last.
     */
    EventActivity selectedEvent;
    /**
     * The same instance goes to the timeline presenter, so merging loaded data into it in
     * processActivities changes what the timeline shows.
     */
    GeneralActivities activities;
    boolean isTablet;
    Navigator navigator;
    DateTimeZone timeZone;
    boolean filtersExpanded;
    boolean is24HourFormat;
    /**
     * Binding is asynchronous, so this flag lets a connection that arrives after onStopped be
     * released instead of kept.
     */
    boolean isStopped;
    /**
     * True from bindService until unbindService, so the connection is released at most once per
     * bind even if the service never connected.
     */
    private boolean isBound;
    private EventsUpdatingService updatingService = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ke.a_2.e(ActivityTimelinePresenter.this.getClass().getSimpleName()).i("onServiceConnected: %s", isStopped);
            // The presenter stopped between bindService and this callback, so the binding is
            // dropped and no state is pushed.
            if (isStopped) {
                unbindUpdatingService();
                return;
            }

            // The cast requires the service to return its local EventsUpdatingBinder; any other
            // binder type throws ClassCastException.
            updatingService = ((EventsUpdatingService.EventsUpdatingBinder) service).getService();
            updatingService.setExistingActivities(activities);
            updatingService.setActivityFilters(getModel().getActivityFilters());

            // timeZone stays null until setTimeZone is called; a zone set before connecting is
            // applied here.
            if (timeZone != null) {
                updatingService.setDateTimeZone(timeZone);
            }

            filterPresenter.setFilters(getModel().getActivityFilters());
            // Any load the service already had running is stopped before this presenter's listener
            // is attached.
            updatingService.stopLoading();
            updatingService.setEventsUpdatingListener(updatingListener);

            // A load starts only when the service is idle and both the media map and plan settings
            // exist; otherwise GET_MEDIA_MAP_SUCCESS starts it later. refreshServiceState is true
            // here because updatingService was just assigned.
            if (!updatingService.isEventsLoading() && getModel().getMediaMap() != null && getModel().getPlanSettings() != null) {
                if (refreshServiceState()) {
                    updatingService.loadActivities();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ke.a_2.e(ActivityTimelinePresenter.this.getClass().getSimpleName()).i("onServiceDisconnected");
            // Only the service reference is cleared; isBound stays true so unbindUpdatingService
            // still releases the binding.
            updatingService = null;
        }
    };

    /**
     * refreshServiceState and several callbacks re-attach this listener before loading, so results
     * keep reaching this presenter.
     */
    private final EventsUpdatingService.EventsUpdatingListener updatingListener = new EventsUpdatingService.EventsUpdatingListener() {
        @Override
        public void onLoaded(GeneralActivities activities) {
            // Results that arrive while no accessory is selected are dropped without touching the
            // view.
            if (getModel().getSelectedAccessoryId() == null) {
                return;
            }
            onActivitiesLoaded(activities);
        }

        @Override
        public void onPreStartLoading() {
            updatingService.setMediaMap(getModel().getMediaMap());
            updatingService.setRollingFileView(getModel().getPlanRollingFileView());
            // Premium is true when the plan is either paid or in trial.
            updatingService.setPremium(getModel().isPlanPaid() || getModel().isPlanTrial());
            updatingService.setMotionZones(getModel().isMotionZonesEnabled());
            updatingService.setAdvancedTimelineFilter(getModel().isAdvancedTimelineFilters());
        }

        @Override
        public void onLoadingFailed() {
            // A failed load and a stale page both only hide the progress indicator; the current
            // timeline stays as it is.
            showEmptyState();
        }

        @Override
        public void onNotActualPageLoaded() {
            showEmptyState();
        }

        @Override
        public void onStartLoading() {
            showLoadingState();
        }
    };

    public ActivityTimelinePresenter(HintPresenter timelineView,
                                     GeneralActivities activities,
                                     ActivityFilterPresenter filterPresenter,
                                     Navigator navigator,
                                     SummaryListener summaryListener) {
        this.timelineView = timelineView;
        this.activities = activities;
        this.filterPresenter = filterPresenter;
        this.navigator = navigator;
        this.summaryListener = summaryListener;
    }

    /**
     * Null dates and a disconnected service are ignored. refreshServiceState clears the service
     * date, so the requested date must be set after it or the load would run with no date.
     */
    private void loadActivitiesAt(DateTime dateTime) {
        if (updatingService == null || dateTime == null) {
            return;
        }
        refreshServiceState();
        updatingService.setDateTime(dateTime);
        updatingService.loadActivities();
    }

    // Pushes the current model state into the service; false when the service is not bound.
    private boolean refreshServiceState() {
        if (updatingService != null) {
            // Clearing the date means a load that follows has no explicit date unless the caller
            // sets one afterwards, as loadActivitiesAt does.
            updatingService.setDateTime(null);
            updatingService.setMediaMap(getModel().getMediaMap());
            updatingService.setRollingFileView(getModel().getPlanRollingFileView());
            updatingService.setAccessoryId(getModel().getSelectedAccessoryId());
            updatingService.setEventsUpdatingListener(updatingListener);
            return true;
        }
        return false;
    }

    /**
     * Filters are stored for the selected accessory even when no service is connected, so they
     * apply on the next connection.
     */
    private void applyFilters(ActivityFilters filters) {

        // Compared before storeActivityFilters overwrites the stored filters, so the previous
        // filters are checked against the new ones.
        boolean changed = new ActivityFiltersCompare().isThinner(getModel().loadActivityFilters(), filters);

        String accessoryId = getModel().getSelectedAccessoryId();
        getModel().storeActivityFilters(accessoryId, filters);

        if (updatingService == null) {
            return;
        }

        updatingService.setAccessoryId(accessoryId);
        updatingService.setActivityFilters(filters);

        // When the filters got thinner, the held activities are filtered in place and shown at
        // once, before the service reload finishes.
        if (changed) {
            List filterable = new ArrayList<>(activities.getFilterable());
            GeneralActivity selected = activities.applyFilter(filters, getView().getSelectedActivity());
            // The selected activity returned by applyFilter is passed separately, so it is removed
            // from the general list to avoid showing it twice.
            filterable.remove(selected);
            getView().setEvents(filterable, selected);
        }
        updatingService.setEventsUpdatingListener(updatingListener);
        updatingService.loadActivities();
    }

    /**
     * Merges the loaded expirable activities with the held ones. For each loaded activity, an
     * expanded one is sent to the hint presenter, marked played in the service and selected, and
     * one that became non-empty shows its summary. The view's events are cleared at the end.
     */
    private void processActivities(GeneralActivities loaded) {
        new ActivitiesMerge().merge(loaded.getAbleToExpire(), this.activities.getAbleToExpire());
        for (GeneralActivity activity : loaded.getAbleToExpire()) {
            if (activity.isExpanded()) {
                timelineView.onActivityEvent(activity, getTimelinePanel());
                if (updatingService != null) {
                    // Expanded activities are cast to EventActivity and non-empty ones to
                    // SummaryActivity; any other type throws ClassCastException.
                    updatingService.onUpdateEventPlayedState(getModel().getSelectedAccessoryId(), (EventActivity) activity);
                }
                getView().onEventSelected((EventActivity) activity);
            }
            if (activity.isBecomeNotEmpty()) {
                getView().showSummary((SummaryActivity) activity);
            }
        }
        getView().clearEvents();
    }

    @Override
    protected void onStarted() {
        is24HourFormat = DateFormat.is24HourFormat(getContext());
        isTablet = AppUtils.isTablet(getContext());
        final TimelinePresenter presenter;

        // Tablets get a TvTimelinePresenter over a TvTimeLineScrollView; phones get a
        // TimelinePresenter over a TimelineView2. The view must be of the matching type or the
        // cast fails.
        if (AppUtils.isTablet(getContext())) {
            TvTimelinePresenter p = new TvTimelinePresenter<>(
                    getContext(),
                    (TvTimeLineScrollView) getTimelineView(),
                    timelineListener);
            presenter = p;
            p.setCustomMibeVelAllowed(getModel().isInitialized());
            p.setHintPresenter(timelineView);
        } else {
            presenter = new TimelinePresenter<>(
                    getContext(),
                    (TimelineView2) getTimelineView(),
                    timelineListener);
        }

        presenter.setActivities(activities);
        presenter.setTimelineListener(this);
        presenter.setBubbleCallback(this);
        getView().setTimelinePresenter(presenter);

        // The flag is cleared before binding, so a connection after a restart is kept rather than
        // released.
        isStopped = false;
        getContext().bindService(new Intent(getContext(), EventsUpdatingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as bindService is called, before the connection callback, so a stop before
        // connecting still unbinds.
        isBound = true;
        // Registers for model actions handled in onActionReceived; pause removes this registration
        // and resume adds it back.
        getModel().addListener(this);
    }

    public void onTimelineTouched(View view) {
        getView().showOverlay(view);
        if (updatingService != null) {
            updatingService.setEventsUpdatingListener(updatingListener);
        }
    }

    @Override
    public void onScrollStarted() {
        if (refreshServiceState()) {
            updatingService.loadActivities();
        }
    }

    @Override
    public void onSelectionCleared() {
        if (refreshServiceState()) {
            updatingService.loadActivities();
        }
    }

    public void setTimelinePosition(int position) {
        getView().scrollToPosition(position);
    }

    @Override
    public void onCancel() {
        getView().removeEvent(selectedEvent);
    }

    @Override
    public void onDeleted(EventActivity selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    @Override
    public void onSuccess(Void res) {
        getView().updateEvent(selectedEvent);
    }

    @Override
    public boolean onError(LogiError error) {
        if (error == LogiError.Unauthorized) {
            navigator.onUnauthorized();
            return true;
        }
        getView().removeEvent(selectedEvent);
        return true;
    }

    /**
     * Receives the number of expirable activities after each load and whether a filter hint is
     * available.
     */
    static public interface SummaryListener {
        void onCountChanged(int count, boolean isFilterAvailable);
    }

    public void showEventDialog(EventActivity activity) {
        // Tablets show no delete dialog. Each shown dialog stays in the list until dismissDialogs
        // runs.
        if (!isTablet) {
            DeleteActivityDialog deleteDialog = new DeleteActivityDialog();
            dialogs.add(deleteDialog);
            deleteDialog.show(getContext(), getModel().getSelectedAccessoryId(), activity, this, new ActivityCallbackAdapter(getView().getActivity()));
        }
    }

    public void dismissDialogs() {
        for (DeleteActivityDialog dialog : dialogs) {
            dialog.cancelDeletion();
        }
        dialogs.clear();
    }

    public void registerAccessoryListener() {
        getModel().addListener(this);
        // Zoom is reset unless both the timeline and the host activity report ready.
        if (!getView().isTimelineReady() || !getView().isHostActivityReady()) {
            getView().resetZoom();
        }
    }

    @Override
    public void pause() {
        getModel().removeListener(this);
        for (BaseCancelableRequest request : dialogs) {
            request.reset();
        }
        if (updatingService != null) {
            updatingService.onPause();
        }
    }

    @Override
    public void resume() {
        registerAccessoryListener();
        if (refreshServiceState()) {
            updatingService.loadActivities();
        }
    }

    public void setActivitiesAndSelect(GeneralActivities generalActivities, String activityId) {
        onActivitiesLoaded(generalActivities);
        selectEvent(activityId, false);
    }

    /**
     * The service is given the loaded set only after it is merged and shown. For example, 5
     * expirable activities report onCountChanged(5, hint flag).
     */
    public void onActivitiesLoaded(GeneralActivities generalActivities){
        processActivities(generalActivities);
        showEmptyState();
        if (updatingService != null) {
            updatingService.setExistingActivities(generalActivities);
        }
        summaryListener.onCountChanged(generalActivities.getAbleToExpire().size(), generalActivities.isFilterHintAvailable());
    }

    /**
     * An id that is not found falls back to the live activity, so the view is always given an
     * activity once activities is non-null.
     */
    public void selectEvent(String eventId, boolean smooth) {
        if (activities == null) {
            ke.a_2.e(getClass().getSimpleName()).c("Select was called but activities is null");
            return;
        }
        GeneralActivity activity = activities.getById(eventId);
        if (activity == null) {
            activity = activities.getLive();
        }
        getView().updateActivity(activity, smooth);
    }

    public void markEventViewed(String accessoryId, EventActivity eventActivity) {
        if (updatingService != null) {
            updatingService.markViewedEvent(accessoryId, eventActivity, getModel().getPlanName());
        }
        getView().onEventSelected(eventActivity);
    }

    public void clearSelection() {
        getView().showEventNotExistToast();
    }

    public void showSearchKeyboard() {
        getView().showKeyboard();
    }

    private ActivityPositionProvider getTimelinePanel() {
        return getView().getTimelineManager();
    }

    private void showEmptyState() {
        getView().hideProgress();
    }

    private void showLoadingState() {
        getView().showProgress();
    }

    /**
     * Tablet only. The timeline is shown when the panel closes or filters are expanded; otherwise
     * it is hidden only while live mode is enabled.
     */
    public void onFilterToggled(boolean isOpen) {
        if (!isTablet) {
            return;
        }
        hideFilterPanel();
        if (!isOpen || filtersExpanded) {
            setTimelineVisible(true);
        } else {
            if (getView().isLiveEnabled()) {
                setTimelineVisible(false);
            }
        }
    }

    public void hideFilterPanel() {
        getView().refreshTimeline();
    }

    public void showTimelineControls() {
        getView().loadMore();
    }

    public void showFilterPanel() {
        if (!isTablet) {
            return;
        }
        // The timeline is refreshed and shown before the filters are marked expanded, which
        // onFilterToggled later reads.
        hideFilterPanel();
        setTimelineVisible(true);
        setFiltersExpanded(true);
    }

    private View getTimelineView() {
        return getView().getTimelineView();
    }

    public void collapseTimeline() {
        getView().hideKeyboard();
    }

    public void setNavigationVisible(boolean shown) {
        if (!isTablet) {
            return;
        }
        getView().setLiveMode(shown);
    }

    public void setTimelineVisible(boolean shown) {
        if (!isTablet) {
            return;
        }
        getView().setShowNowIndicator(shown);
    }

    public void setTimelineListener(TimelineView timelineListener) {
        this.timelineListener = timelineListener;
    }

    private void unbindUpdatingService() {
        // The listener is detached before unbinding so no further loads reach this presenter. The
        // binding is released even if the service never connected.
        if (updatingService != null) {
            updatingService.setEventsUpdatingListener(null);
        }
        if (isBound) {
            getContext().unbindService(serviceConnection);
            isBound = false;
        }
        updatingService = null;
    }

    /**
     * Tablet only; the flag and the view's expanded state are updated together so onFilterToggled
     * sees the same value the view shows.
     */
    private void setFiltersExpanded(boolean filtersExpanded) {
        if (!isTablet) {
            return;
        }
        this.filtersExpanded = filtersExpanded;
        getView().setFiltersExpanded(filtersExpanded);
    }

    @Override
    public void onDateChanged(DateTime selected) {
        loadActivitiesAt(selected);
    }

    @Override
    public void onTimelineReset() {
        if (updatingService != null) {
            updatingService.setDateTime(null);
            updatingService.setEventsUpdatingListener(updatingListener);
            updatingService.loadActivities();
        }
    }

    @Override
    public void onStopped() {
        // The flag is set before unbinding so a connection still pending is released when it
        // arrives.
        isStopped = true;
        unbindUpdatingService();
    }

    @Override
    public void onActionReceived(EventPayload action) {
        // No-accessory and accessory-removal actions detach from the model, stop any running load
        // and unbind through onStopped.
        switch (action.getType()) {
            case ON_NO_ACCESSORIES_FOUND:
            case ON_ACCESSORY_REMOVED:
            case ON_REMOVE_ACCESSORY_LIST_UPDATE_DIALOG:
                getModel().removeListener(this);
                if (updatingService != null) {
                    updatingService.stopLoading();
                }
                onStopped();
                break;
            case GET_ACCESSORY_PLAN_SUCCESS:
                if (action.getAccessoryPlan() != null && filterPresenter != null) {
                    filterPresenter.setAccessoryPlan(action.getAccessoryPlan());
                }
                ActivityFilters filters = getModel().loadActivityFilters();
                // Stored filters that the model rejects for the new plan are reset, and the reset
                // filters are pushed to the filter panel.
                if (!getModel().isFilterValid(filters)) {
                    getModel().resetActivityFilters();
                    ActivityFilters newFilters = getModel().loadActivityFilters();
                    filterPresenter.setFilters(newFilters);
                }
                break;
            case GET_MEDIA_MAP_SUCCESS:
                // the media map comes with the plan: the camera's events can load now
                if (refreshServiceState()) {
                    updatingService.loadActivities();
                }
                break;
        }
    }

    /**
     * Kept in the field when no service is connected, and applied when the service connects.
     */
    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
        if (updatingService != null) {
            updatingService.setDateTimeZone(this.timeZone);
        }
        if (getView() != null) {
            getView().setTimeZone(this.timeZone);
        }
    }

    public void onTimeZoneChanged(DateTimeZone zone, int duration) {
        // A change in the system 24-hour setting first scrolls to now; the seek to the requested
        // day always follows.
        if (is24HourFormat != DateFormat.is24HourFormat(getContext())) {
            is24HourFormat = DateFormat.is24HourFormat(getContext());
            getView().scrollToNow();
        }
        scrollToDaysAgo(zone, duration);
    }

    public void scrollToDaysAgo(DateTimeZone zone, int duration) {
        // The result is the current time in the given zone minus whole days; duration 3 gives
        // three days before now, and 0 gives now.
        DateTime scrollTo = DateTime.now(zone).minusDays(duration);
        getView().seekToTime(scrollTo);
    }

    public FilterCallback createFilterCallback() {
        // Each filter change from the returned callback is stored, applied locally when thinner,
        // and reloaded through applyFilters.
        return (filters) -> applyFilters(filters);
    }

    @Override
    public void onSelectionChanged(String key, boolean value) {
        timelineView.onMoreActivityUpdated(key, value);
    }
}
