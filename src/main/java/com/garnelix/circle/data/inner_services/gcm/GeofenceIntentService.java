/*
 * Handles geofence transition intents queued under job id 1003. It builds an event from the
 * intent, and an error event queues a full GcmGeofenceService reconfiguration. Otherwise it
 * collects the ids of the triggered geofences and stops for transition 1. For any other transition
 * it schedules ForceLocationUpdateJobService when the event location's accuracy is worse than 60
 * metres, then passes the ids and a dwell flag to GeofenceStatusManager.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.core.app.JobIntentService;

import com.garnelix.circle.data.ApplicationPreferences;

import app.di.ActivityListener;
import app.devices.GeofenceStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeofenceIntentService extends s7.BaseJobIntentService implements ActivityListener {
    private static final String logTag = GeofenceIntentService.class.getSimpleName();
    private boolean debugMode;
    private ApplicationPreferences preferences;

    GeofenceStatusManager geofenceManager;

    private void handleGeofenceIntent(final Intent intent) {

        final n4.g_2 geoEvt = n4.g_2.a(intent);
        if (geoEvt == null) {
            ke.a_2.e(logTag).c("handleGeofenceIntent, geofencingEvent is null");
            return;
        }

        final int tran = geoEvt.c();
        ke.a_2.e(logTag).i("handleGeofenceIntent" + tran);

        geoEvt.e();
        if (geoEvt.f()) {
            String logMessage = "Geo event err: " + geoEvt.b();
            // On an error event, the whole geofence setup is queued for a rebuild instead of
            // trusting any part of it.
            GcmGeofenceService.enqueueReconfigure(getBaseContext(), "Geofence error event");
            logGeofenceEvent(logMessage);
            return;
        }

        final List<n4.c_2> geoList = geoEvt.d();

        // A null or empty list ends the work without any status update.
        if (geoList == null || geoList.isEmpty()) {
            return;
        }
        ke.a_2.e(logTag).i("handleGeofenceIntent, geofences size: %s", geoList.size());

        // transition 4 is dwell
        final boolean dwell = (tran == 4);


        final List<String> ids = new ArrayList<>();
        for (n4.c_2 geofence : geoList) {
            final String id = GcmGeofenceService.getGeofenceId(geofence);

            ke.a_2.e(getClass().getSimpleName()).i("handleGeofenceIntent, transition==dwell: %s", dwell);

            ids.add(id);
        }

        // transition 1 is enter
        if (1 == tran) return;

        final Location loc = geoEvt.e();
        // An event without a location throws here and ends this work item.
        Objects.requireNonNull(loc);

        // Example: an accuracy of 75 metres schedules a forced location update, and the statuses
        // are still sent right after; at 60 metres or better nothing is scheduled.
        if (loc.getAccuracy() > 60) {
            forceLocationUpdate(ids);
        }

        geofenceManager.sendGeofenceStatuses(ids, dwell);
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        ke.a_2.e(getClass().getSimpleName()).i("onHandleIntent");

        // Preferences are created once per service instance, but debugMode is read again for every
        // work item.
        if (preferences == null) {
            preferences = new ApplicationPreferences(getBaseContext(), false);
        }
        debugMode = preferences.isNotificationDebugMode();
        handleGeofenceIntent(intent);
    }

    /**
     * A null or empty id list schedules nothing. Otherwise one job is scheduled with the
     * application context, whatever the number of ids.
     */
    void forceLocationUpdate(final List<String> ids) {
        if (ids == null || ids.isEmpty()) return;

        ke.a_2.e(getClass().getSimpleName()).i("forceLocationUpdate");
        logGeofenceEvent("GEO: Forcing location update scheduled");
        ForceLocationUpdateJobService.scheduleJob(getBaseContext().getApplicationContext());
    }

    public static void enqueueWork(final Context context, final Intent intent) {
        // All work for this service must use job id 1003.
        JobIntentService.enqueueWork(context, GeofenceIntentService.class, 1003, intent);
    }

    private void logGeofenceEvent(final String msg) {
        logDebugMessage(msg);
    }

    private void logDebugMessage(final String msg) {
    }

    @Override
    public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
    }

}
