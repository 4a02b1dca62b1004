/*
 * Runs a bound Android service that loads activity events for one accessory and, after each load
 * that still matches the current settings, polls again every 30 seconds. A client binds, gets the
 * instance through EventsUpdatingBinder, sets the query parameters and an EventsUpdatingListener,
 * then calls loadActivities. Results come back through GetActivitiesListener, which compares the
 * parameter snapshot used for the request against the live parameters. A non-null
 * activityDataController marks a query in flight and blocks new loads until a result clears it.
 * Unbinding, onPause and onDestroy cancel pending polls but not a query already sent.
 */
package com.garnelix.circle.domain.model.plan;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivitiesParameters;

import app.logging.LoggingService;

import app.util.DateTimeUtils;

import app.event.ActivityQuery;
import app.event.EventPayload;
import app.event.QueryClient;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EventsUpdatingService extends LoggingService {

    /**
     * Delay in milliseconds between a successful load and the next poll, and between retries while
     * no listener is set.
     */
    private final static int EVENT_RELOAD_TIME_INTERVAL = 30000; //30 sec

    final String TAG = getClass().getSimpleName();
    private ActivityQuery activityDataController;
    private Handler handler;
    private GetActivitiesListener getActivitiesListener;
    private GeneralActivities existingActivities;
    private GeneralActivitiesParameters parameters;
    private DateTimeZone dateTimeZone;
    private EventsUpdatingListener listener;
    private DateTime dateTime;
    IBinder binder = new EventsUpdatingBinder();

    public EventsUpdatingService() {
        // A Handler made with no Looper argument uses the Looper of the thread that runs this
        // constructor, so polls run on that thread.
        handler = new Handler();
        getActivitiesListener = new GetActivitiesListener();
    }

    public class EventsUpdatingBinder extends Binder {
        public EventsUpdatingService getService() {
            return EventsUpdatingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopLoading();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // parameters only exists after onCreate, so every setter that writes into it must be
        // called after the service is created.
        parameters = new GeneralActivitiesParameters();
        parameters.filters = new ActivityFilters();
    }

    @Override
    public void onDestroy() {
        stopLoading();
        super.onDestroy();
    }

    public void setDateTime(DateTime dateTime) {
        // Null and the four boundary dates from DateTimeUtils are all stored as null, so the query
        // receives null instead of any of them.
        if (dateTime == null
                || dateTime.equals(DateTimeUtils.getMinDate())
                || dateTime.equals(DateTimeUtils.getMaxDateMinusOne())
                || dateTime.equals(DateTimeUtils.getMaxDate())
                || dateTime.equals(DateTimeUtils.getEpoch())) {

            this.dateTime = null;
            return;
        }
        this.dateTime = dateTime;
    }

    public void setDateTimeZone(DateTimeZone dateTimeZone) {
        this.dateTimeZone = dateTimeZone;
    }

    public void setExistingActivities(GeneralActivities existingActivities) {
        this.existingActivities = existingActivities;
    }

    public void setAccessoryId(String accessoryId) {
        parameters.accessoryId = accessoryId;
    }

    public void setActivityFilters(ActivityFilters activityFilters) {
        // Stored through the ActivityFilters copy constructor rather than by reference to the
        // caller's object.
        parameters.filters = new ActivityFilters(activityFilters);
    }

    public void setRollingFileView(int rollingFileView) {
        parameters.rollingFileView = rollingFileView;
    }

    public void setMediaMap(AccessoryMediaMap mediaMap) {
        parameters.mediaMap = mediaMap;
    }

    public void setMotionZones(boolean motionZones) {
        parameters.planFeatures.setMotionZones(motionZones);
    }

    public void setAdvancedTimelineFilter(boolean showAdvancedTimelineFilters) {
        parameters.planFeatures.setAdvancedTimelineFilters(showAdvancedTimelineFilters);
    }

    public void setPremium(boolean isPremium) {
        parameters.isPremium = isPremium;
    }

    public void setEventsUpdatingListener(EventsUpdatingListener eventsUpdatingListener) {
        this.listener = eventsUpdatingListener;
    }

    public void loadActivities() {
        Logger2.tag(getClass().getSimpleName()).info("loadActivities()");
        if (parameters.accessoryId == null) {
            Logger2.tag(getClass().getSimpleName()).warn("loadActivities() was called but accessoryId is null");
            return;
        }

        // While a query is in flight this returns without queuing anything; the result handler
        // decides whether to reload.
        if (isEventsLoading()) {
            Logger2.tag(getClass().getSimpleName()).warn("loadActivities() was called but events already loading.");
            return;
        }

        // Removes any pending poll, so a manual load and a scheduled one cannot both be queued.
        stopLoading();

        if (listener == null) {
            Logger2.tag(getClass().getSimpleName()).warn("Prevent loading because client unsubscribed from this service during initializing viewed events DB.");
            return;
        }

        listener.onPreStartLoading();


        // The snapshot travels with the request, so the result can be checked against parameters
        // changed in the meantime.
        GeneralActivitiesParameters paramsSnapshot = new GeneralActivitiesParameters(parameters);

        listener.onStartLoading();
        getActivitiesListener.setParameters(paramsSnapshot);

        activityDataController = new ActivityQuery(getApplicationContext());
        activityDataController.getActivities(
                paramsSnapshot, dateTime, dateTimeZone, existingActivities, getActivitiesListener);
    }

    public void markViewedEvent(final String accessoryId, EventActivity activity, String deletedEvent) {
        // Only forwards while a query object exists, that is between loadActivities and its
        // result; at other times the call does nothing.
        if (activityDataController != null) {
            activityDataController.putActivityViewed(accessoryId, activity, deletedEvent, getActivitiesListener);
        }
    }

    public void onUpdateEventPlayedState(String accessoryId, EventActivity activity) {
        // Only an activity that is not played is reported as not viewed.
        if (!activity.isPlayed()) {
            if (activityDataController != null) {
                activityDataController.putActivityNotViewed(accessoryId, activity, getActivitiesListener);
            }
        }
    }

    public void stopLoading() {
        Logger2.tag(getClass().getSimpleName()).info("stopLoading");
        // Passing null removes every callback and message on this handler, which here means any
        // pending poll.
        handler.removeCallbacksAndMessages(null);
    }

    private void assignNewEventsPooling(long delay) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger2.tag(getClass().getSimpleName()).info("load activities by polling: " + dateTime + " and listener: " + listener);
                // Without a listener the poll reschedules itself every 30 seconds instead of
                // loading. loadActivities would otherwise return without scheduling anything, and
                // polling would end.
                if (listener == null && handler != null) {
                    assignNewEventsPooling(EVENT_RELOAD_TIME_INTERVAL);
                } else {
                    loadActivities();
                }
            }
        }, delay);
    }

    public boolean isEventsLoading() {
        return activityDataController != null;
    }

    private class GetActivitiesListener implements QueryClient.ResultListener {
        GeneralActivitiesParameters params;

        private GetActivitiesListener setParameters(GeneralActivitiesParameters params) {
            this.params = params;
            return this;
        }

        @Override
        public void onActionReceived(EventPayload event) {
            switch (event.getType()) {
                case GET_ACTIVITIES_SUCCESS:
                    // Clearing the controller first lets the loadActivities call below start a new
                    // query.
                    release();
                    if (parameters == null || listener == null) {
                        break;
                    }

                    // Example: if setAccessoryId switched from accessory A to B during the
                    // request, the snapshot still holds A. The page is then reported as not actual
                    // and B is loaded at once; only a matching result schedules the next poll.
                    if (params.equals(parameters)) {
                        listener.onLoaded(event.getActivities());
                        assignNewEventsPooling(EVENT_RELOAD_TIME_INTERVAL);
                    } else {
                        listener.onNotActualPageLoaded();
                        Logger2.tag(getClass().getSimpleName()).info("load activities because onNotActualPageLoaded: %s", dateTime);
                        loadActivities();
                    }
                    break;
                // These end the current query without notifying the listener or scheduling another
                // poll.
                case ON_ACCESSORY_REMOVED:
                case ON_NO_ACCESSORIES_FOUND:
                    release();
                    break;
                case GET_ACTIVITIES_FAIL:
                    // A failed load schedules no poll, so loading resumes only when loadActivities
                    // is called again.
                    release();
                    if (listener != null) {
                        listener.onLoadingFailed();
                    }
                    break;
            }
        }

        private void release() {
            if (activityDataController == null) {
                return;
            }

            activityDataController = null;
        }
    }

    public interface EventsUpdatingListener {

        void onPreStartLoading();

        void onStartLoading();

        void onLoaded(GeneralActivities generalActivities);

        void onLoadingFailed();

        void onNotActualPageLoaded();
    }

    public void onPause() {
        stopLoading();
    }
}
