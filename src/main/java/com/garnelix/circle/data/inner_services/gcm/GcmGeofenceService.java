/*
 * Registers and removes Google Play services geofences for the accessories whose geofencing is
 * enabled in ApplicationPreferences, and runs each request as queued work off the main thread. The
 * static enqueue methods queue start, reset or update intents under job id 1001. onHandleWork
 * reloads preferences, may skip an update that has nothing to do, marks the configuration as
 * failed and connects a GoogleApiClient. It then either rebuilds every geofence or adds or removes
 * the geofence of one accessory, and after an earlier failed run any action that reaches the
 * handlers becomes a full rebuild. Outcomes go out through
 * NotificationService.sendGeofenceConfigState as a GeofenceStatus, and the failure mark is cleared
 * only when the chosen handler returns true.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.broadcast_receivers.GeofenceBroadcastReceiver;

import app.util.LocationUtils2;
import app.di.ActivityListener;
import app.devices.GeofenceStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import n4.k_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GcmGeofenceService extends s7.BaseJobIntentService implements ActivityListener {
    /**
     * A new client is built by connectGoogleApi for each work item, and any previous client is
     * disconnected first. removeAllGeofences and removeGeofences only call the geofencing API
     * while this client is connected.
     */
    private GoogleApiClient googleApiClient;

    private String accessoryId;
    private boolean notificationDebugMode;
    /**
     * Set from the intent extra in onHandleWork after the connection check. When it is false,
     * updateAllFenceStatuses logs the ids but does not ask for fresh locations.
     */
    private boolean updateLocation = false;
    private ApplicationPreferences preferences;
    /**
     * enqueueReconfigure, enqueueUpdate and enqueueStartOnBoot set this extra to true.
     * enqueueAccessoryAction never sets it, so its jobs read false.
     */
    private static String updateLocationExtra = "UPDATE_LOCATION_EXTRA";

    public enum GeofenceStatus {
        None,
        Success, // location mode is high accuracy
        SuccessInaccurateConfiguration, // location mode is not high accuracy
        GeofenceNotAvailable,
        TooManyGeofences,
        PermissionNotGranted,
        GoogleServiceFailed,
        NoGeofencing
    };

    /**
     * GeofenceIntentService uses this to turn each triggered geofence into the id it hands to
     * GeofenceStatusManager.
     */
    public static String getGeofenceId(n4.c_2 geofence) {
        return geofence.i();
    }

    /**
     * GcmGeofenceServiceInjector writes this field and the next one. Both are used when geofences
     * are added or removed, so they must be set before work is handled.
     */
    location.AccessoryLocationRepository accessoryRepository;
    GeofenceStatusManager geofenceManager;

    private void checkFirstGeofence(final Map<String, LocationUtils2.LocationData> geofences) {
        for (LocationUtils2.LocationData data : geofences.values()) {
            String pureId = data.id;
            break;
        }
    }

    /**
     * Runs only after a successful add. It copies the map keys into a list and logs the count.
     * When updateLocation is set, it asks geofenceManager to request locations for those ids
     * asynchronously with accessoryRepository. Example: enqueueUpdate for accessory A adds one
     * geofence, so a list holding just A is requested.
     */
    private void updateAllFenceStatuses(final Map<String, LocationUtils2.LocationData> geoFences) {

        final Set<String> keys = geoFences.keySet();
        final List<String> accIds = new ArrayList<>();
        accIds.addAll(keys);

        ke.a_2.e(GcmGeofenceService.class.getSimpleName()).i("updateAllFenceStatuses, accIds " + accIds.size());

        // The return comes after the log so that the id count is logged even when no location
        // request follows.
        if (!updateLocation) return;

        geofenceManager.requestLocationAsync(accIds, accessoryRepository);
    }

    /**
     * This method sends a 'reset' job to remove all geofences and rebuild them
     */
    public static void enqueueReconfigure(final Context context, final String logMsg) {
        // The reset action leads to handleStartAction, which removes every geofence and adds back
        // all enabled ones. The log message travels in the extra_text extra.
        ke.a_2.e(GcmGeofenceService.class.getSimpleName()).i("reconfigureWithUpdatingLocation, " + logMsg);
        final Intent intent = new Intent();
        intent.setAction("com.garnelix.circle.action.action_reset");
        intent.putExtra("com.garnelix.circle.extra_text", logMsg);
        intent.putExtra(updateLocationExtra, true);
        // Every enqueue method of this class uses job id 1001, as JobIntentService requires one
        // job id per service class.
        JobIntentService.enqueueWork(context, GcmGeofenceService.class, 1001, intent);
    }

    /**
     * Queues a full rebuild only while preferences still mark the last configuration as failed.
     * Otherwise it does nothing.
     */
    public static void refreshIfConfigurationFailed(final Context context, final ApplicationPreferences preferences) {

        if (preferences.isGeofenceConfigurationFailed()) {
            enqueueReconfigure(context, "Refresh on app restarting");
        }
    }

    /**
     * This method sends an 'update' job for one accessory, or a 'reset' job when no accessory is given
     */
    public static void enqueueUpdate(final Context context, final String accId) {
        ke.a_2.e(GcmGeofenceService.class.getSimpleName()).i("updateWithUpdatingLocation for " + accId);


        // Without an accessory id there is no single geofence to change, so a full reset is queued
        // with the message "AppPreferences".
        if (accId == null) {
            enqueueReconfigure(context, "AppPreferences");
            return;
        }

        final Intent intent = new Intent();
        intent.setAction("com.garnelix.circle.action.action_update");
        intent.putExtra("com.garnelix.circle.accessory_id", accId);
        intent.putExtra(updateLocationExtra, true);
        JobIntentService.enqueueWork(context, GcmGeofenceService.class, 1001, intent);
    }

    /**
     * Returns false after reporting PermissionNotGranted when the required location permission is
     * missing. Otherwise it returns ok[0]. ok is a one-element array so that onGeofencesAdded
     * can write to it.
     */
    private boolean addGeofences(final Map<String, LocationUtils2.LocationData> geoMap) {
        // This is a one-element array so that onGeofencesAdded can report success back through it.
        final boolean[] ok = {false};

        // From Android 10 (Q) onward, background location permission is checked; below that, fine
        // location permission is checked. In either case a missing permission sends
        // PermissionNotGranted and returns false, so the configuration stays marked as failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!LocationUtils2.hasBackgroundLocationPermission(this)) {
                logInfo("Location permission not granted");
                NotificationService.sendGeofenceConfigState(getBaseContext(), GeofenceStatus.PermissionNotGranted);
                return false;
            }
        }
        else {
            if (!LocationUtils2.hasFineLocationPermission(this)) {
                logInfo("Location permission not granted");
                NotificationService.sendGeofenceConfigState(getBaseContext(), GeofenceStatus.PermissionNotGranted);
                return false;
            }
        }

        final Task<Void> task = k_2.c(this)
                .f(buildGeofencingRequest(geoMap), createGeofencePendingIntent());
        // Blocks this worker thread until the add task completes. An ExecutionException is ignored
        // here because onGeofencesAdded decides success or failure by asking the task itself.
        try {
            Tasks.await(task);
        }
        catch (ExecutionException e) {
            // the failure is read from the task below
        }
        catch (InterruptedException e) {
            // Restores the thread's interrupt flag and returns false without calling
            // onGeofencesAdded. No status is sent in this case, and the failure mark stays set.
            Thread.currentThread().interrupt();
            return false;
        }
        onGeofencesAdded(geoMap, ok, task);
        return ok[0];
    }

    /**
     * On success it marks every id in the map as configured, may request fresh locations, and
     * sends Success or SuccessInaccurateConfiguration. On failure it takes the Status from the
     * task's ApiException and sends GeofenceNotAvailable or TooManyGeofences.
     */
    private void onGeofencesAdded(final Map geoMap, final boolean[] ok, final Task<Void> task) {
        Status status;

        if (task.isSuccessful()) {
            ke.a_2.e(getClass().getSimpleName()).i("Geofence added successfully");

            final Set<String> idSet = geoMap.keySet();
            preferences.setGeofenceAccessoryConfigurationState(idSet, true);
            checkFirstGeofence(geoMap);
            updateAllFenceStatuses(geoMap);
            notifySuccess();
            ok[0] = true;
        }
        else {
            ke.a_2.e(getClass().getSimpleName()).i("Failed to add geofences.");
            com.google.android.gms.common.api.ApiException bex = (com.google.android.gms.common.api.ApiException) task.getException();
            status = bex.getStatus();
            ke.a_2.e(getClass().getSimpleName()).c("Geofence add failed: %s", status);
            notifyGeofenceFailure(status);
            ok[0] = false;
        }
    }

    /**
     * Logs the status message when there is one. When the message is null or empty it logs the
     * numeric code instead; for example, an empty message with code 1000 logs "Adding failed,
     * code: 1000".
     */
    private void logAddFailure(Status status) {
        String msg;
        final String statusMsg = status.getStatusMessage();
        if (TextUtils.isEmpty(statusMsg)) {
            msg = "Adding failed,  code: " + status.getStatusCode();
        }
        else {
            msg = "Adding failed,  statusMsg: " + statusMsg;
        }
        final String logTxt = msg;
        ke.a_2.e(getClass().getSimpleName()).c(logTxt);
    }

    /**
     * Queues the start action, which rebuilds all enabled geofences and, after a successful add,
     * requests fresh locations.
     */
    public static void enqueueStartOnBoot(final Context context) {
        ke.a_2.e(GcmGeofenceService.class.getSimpleName()).i("enqueueWorkOnBootCompleted");
        final Intent intent = new Intent();
        intent.setAction("com.garnelix.circle.action.action_start");
        intent.putExtra(updateLocationExtra, true);
        JobIntentService.enqueueWork(context, GcmGeofenceService.class, 1001, intent);
    }

    /**
     * Queues the same reset or update action as enqueueUpdate but without the update-location
     * extra, so no location request follows an add. The accessory id extra is written even when it
     * is null.
     */
    public static void enqueueAccessoryAction(final Context context, final String accId) {
        final Intent intent = new Intent();
        if (accId == null) {
            intent.setAction("com.garnelix.circle.action.action_reset");
            intent.putExtra("com.garnelix.circle.extra_text", "AppPreferences");
        }
        else {
            intent.setAction("com.garnelix.circle.action.action_update");
        }
        intent.putExtra("com.garnelix.circle.accessory_id", accId);
        JobIntentService.enqueueWork(context, GcmGeofenceService.class, 1001, intent);
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        ke.a_2.e(getClass().getSimpleName()).i("onHandleWork");
        // A new preferences object is built for each work item, so settings changed since the last
        // job are read again.
        preferences = new ApplicationPreferences(getBaseContext(), false);
        notificationDebugMode = preferences.isNotificationDebugMode();
        parseAction(intent);
        accessoryId = intent.getStringExtra("com.garnelix.circle.accessory_id");

        // Only an update action can be skipped; this check runs before the failure mark is
        // touched.
        final boolean skip = shouldSkipUpdate(intent.getAction());
        if (skip) {
            return;
        }

        // Read before the mark is set to true on the next line, so it reflects how the previous
        // run ended.
        final boolean alreadyFailed = preferences.isGeofenceConfigurationFailed();
        // stays marked as failed until the configuration below succeeds
        preferences.setGeofenceConfigurationFailure(true);
        // When the connection fails and some geofences are enabled, GoogleServiceFailed is sent
        // and the job ends still marked as failed. With no enabled geofences, the job continues;
        // the remove calls see a disconnected client and skip the API, and the rebuild then
        // reports NoGeofencing.
        final r3.a_2 connectionResult = connectGoogleApi();
        if (!connectionResult.F()) {
            logConnectionFailure(connectionResult);

            final boolean hasGeofences = preferences.getEnabledGeofences().size() != 0;
            if (hasGeofences) {
                NotificationService.sendGeofenceConfigState(getBaseContext(), GeofenceStatus.GoogleServiceFailed);
                return;
            }
        }

        updateLocation = intent.getBooleanExtra(updateLocationExtra, false);

        boolean result;
        // Example: the previous run failed and an update for accessory A arrives. All enabled
        // geofences are rebuilt rather than only A's.
        if (alreadyFailed) {
            logInfo("Reconfiguration after failure");
            result = handleStartAction();
        }
        else {
            result = handleAction(intent);
        }
        preferences.setGeofenceConfigurationFailure(!result);
    }

    private void parseAction(final Intent intent) {
        final String action = intent.getAction();
        final String msg = action.substring(action.lastIndexOf('.') + 1, action.length());
    }

    /**
     * Returns true only for an update action whose accessory id is not null, not enabled and not
     * among the configured accessories, because then there is nothing to add or remove. Every
     * other action returns false.
     */
    private boolean shouldSkipUpdate(final String action) {

        switch (action) {
            case "com.garnelix.circle.action.action_update": {
                if (accessoryId == null || preferences.isGeoFenceEnabled(accessoryId) || preferences.getGeofenceConfiguredAccessories().contains(accessoryId)) {
                    break;
                }
                else {
                    logInfo("Nothing to configure");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the list from buildGeofences in the request object that addGeofences passes together
     * with the pending intent.
     */
    private n4.h_2 buildGeofencingRequest(final Map<String, LocationUtils2.LocationData> geoMap) {
        n4.h_2.a_2 builder = new n4.h_2.a_2();
        builder.d(7);
        builder.b(buildGeofences(geoMap));
        return builder.c();
    }

    /**
     * Builds one geofence per map entry from its key and the entry's latitude, longitude and
     * radius, in the map's key iteration order.
     */
    public ArrayList<n4.c_2> buildGeofences(final Map<String, LocationUtils2.LocationData> geoMap) {
        ArrayList<n4.c_2> geofences = new ArrayList<n4.c_2>();

        for (final String id : geoMap.keySet()) {
            final LocationUtils2.LocationData loc = geoMap.get(id);
            n4.c_2 geofence = new n4.c_2.a_2()
                    .f(id)
                    .b(loc.latitude, loc.longitude, loc.radius)
                    .c(-1L)
                    .g(7)
                    .e(10)
                    .d(15000)
                    .a();
            geofences.add(geofence);
        }
        return geofences;
    }

    /**
     * Uses the same receiver, action and request code 0 on every call, so each call matches the
     * intent registered with the geofences, which lets removeAllGeofences remove by it.
     * FLAG_MUTABLE allows the sender to fill in event details when a geofence fires.
     */
    private PendingIntent createGeofencePendingIntent() {
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction("com.garnelix.circle.action.notification_action_geofence");
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    private void checkNoGeofences() {
        if (preferences.getEnabledGeofences().size() == 0) {
            notifyNoGeofence();
        }
    }

    /**
     * The start and reset actions both rebuild everything, and update changes a single accessory.
     * An unknown action returns true, which clears the failure mark.
     */
    private boolean handleAction(final Intent intent) {

        final String action = intent.getAction();
        ke.a_2.e(getClass().getSimpleName()).i("handleAction: %s", action);

        switch (action) {
            case "com.garnelix.circle.action.action_start": {
                logInfo("Boot configuration");
                return handleStartAction();
            }
            case "com.garnelix.circle.action.action_reset": {
                logInfo("Reconfiguration");
                return handleStartAction();
            }
            case "com.garnelix.circle.action.action_update": {
                logInfo("Changing accessory geofencing");
                return handleAccessoryChange();
            }
            default: {
                return true;
            }
        }
    }

    private void notifyNoGeofence() {
        logInfo("No geofence configured");
        NotificationService.sendGeofenceConfigState(getBaseContext(), GeofenceStatus.NoGeofencing);
    }

    /**
     * Removes all existing geofences first, so nothing stale stays registered. An empty set of
     * enabled points reports NoGeofencing and counts as success.
     */
    private boolean handleStartAction() {
        ke.a_2.e(getClass().getSimpleName()).i("handleStartAction");
        removeAllGeofences();
        final Map<String, LocationUtils2.LocationData> geoMap = preferences.getEnabledGeofencePoints();
        int size = geoMap.size();
        if (size == 0) {
            notifyNoGeofence();
            return true;
        }
        else {
            return addGeofences(geoMap);
        }
    }

    /**
     * For an enabled accessory, only its own point is added; a missing point returns true without
     * any change. For a disabled accessory, its geofence is removed, its pending statuses are
     * cleared, and NoGeofencing is sent if no enabled geofence remains. The disabled branch
     * returns true even when the removal failed.
     */
    private boolean handleAccessoryChange() {
        if (preferences.isGeoFenceEnabled(accessoryId)) {
            final HashMap<String, LocationUtils2.LocationData> geoMap = new HashMap<>();
            final LocationUtils2.LocationData locationData = preferences.getGeofencePoint(accessoryId);
            if (locationData == null) {
                return true;
            }
            geoMap.put(accessoryId, locationData);
            return addGeofences(geoMap);
        }
        else {
            Set<String> set = new HashSet<>();
            set.add(accessoryId);
            removeGeofences(set);

            ke.a_2.e(getClass().getSimpleName()).i("remove geofencing for %s", accessoryId);
            geofenceManager.clearPendingStatuses(accessoryId);
            checkNoGeofences();
        }
        return true;
    }

    /**
     * Disconnects any previous client, then blocks for up to 3 seconds while connecting.
     * onHandleWork treats F() of the returned wrapper as a successful connection.
     */
    private r3.a_2 connectGoogleApi() {

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(k_2.a)
                .build();

        return new r3.a_2(googleApiClient.blockingConnect(3, TimeUnit.SECONDS));
    }

    /**
     * Calls the removal by pending intent only when the client is connected, and waits for it for
     * up to 1 second. Whatever the result, it cancels the pending intent and wipes the stored
     * configuration and in-state entries, so the preferences show nothing configured afterwards.
     */
    public void removeAllGeofences() {
        Status status = null;
        final PendingIntent geoIntent = createGeofencePendingIntent();

        if (googleApiClient.isConnected()) {
            status = k_2.c.a(googleApiClient, geoIntent).await(1, TimeUnit.SECONDS);
        }

        if (status != null && status.isSuccess()) {
            logInfo("Removed All Geofences");
        }
        else {
            logInfo("Removing All Geofences failed");
        }
        geoIntent.cancel();
        preferences.removeGeofenceAccessoryConfigurationStates();
        preferences.removeGeofenceInStates();
    }

    /**
     * An empty set returns at once. The in-state entries for the ids are cleared before the
     * connection check, so they are dropped even when no removal is attempted. The configured flag
     * is set to false only when the removal succeeds within 3 seconds, and a SecurityException is
     * logged rather than thrown.
     */
    public void removeGeofences(final Set<String> ids) {

        if (ids.size() == 0) {
            return;
        }
        preferences.removeGeofenceInState(ids);

        final List<String> remIds = new ArrayList<>();
        for (final String id : ids) {
            remIds.add(id);
        }
        if (!googleApiClient.isConnected()) {
            logInfo("Failed to remove geofences");
            return;
        }
        try {
            Status status = k_2.c.b(googleApiClient, remIds).await(3, TimeUnit.SECONDS);

            if (status.isSuccess()) {
                preferences.setGeofenceAccessoryConfigurationState(ids, false);
                onGeofencesRemoved(ids.size());
            }
            else {
                logInfo("Failed to remove geofences");
            }
        }
        catch (SecurityException se) {
            logPermissionError(se);
        }
    }

    /**
     * The connection failure is always written to the log; the extra event log call runs only in
     * notification debug mode.
     */
    private void logConnectionFailure(final r3.a_2 connectionResult) {
        final String logTxt = "Connection failed, result: " + connectionResult;
        ke.a_2.e(getClass().getSimpleName()).c(logTxt);
        if (!notificationDebugMode) return;
        logGoogleGeofenceEvent(logTxt);
    }

    /**
     * A null status or code 1000 or 1004 maps to GeofenceNotAvailable, and any other code maps to
     * TooManyGeofences; for example, code 1001 is reported as TooManyGeofences.
     */
    private void notifyGeofenceFailure(final Status status) {
        GcmGeofenceService.GeofenceStatus result;
        if (status == null || status.getStatusCode() == 1000 || status
                .getStatusCode() == 1004) {
            result = GeofenceStatus.GeofenceNotAvailable;
        }
        else {
            result = GeofenceStatus.TooManyGeofences;
        }

        NotificationService.sendGeofenceConfigState(getBaseContext(), result);
        logAddFailure(status);
    }

    /**
     * If reading LOCATION_MODE throws, high accuracy is assumed and Success is sent. Any mode
     * other than high accuracy sends SuccessInaccurateConfiguration.
     */
    private void notifySuccess() {
        int lvl;
        try {
            lvl = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Exception ex) {
            lvl = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        }

        final int finalLvl = lvl;
        NotificationService.sendGeofenceConfigState(getBaseContext(), finalLvl == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ?
                GeofenceStatus.Success : GeofenceStatus.SuccessInaccurateConfiguration);
    }

    private void onGeofencesRemoved(final int size) {
    }

    private void logGoogleGeofenceEvent(final String msg) {
    }

    private void logPermissionError(final SecurityException se) {
        String txt = "Invalid location permission. ACCESS_FINE_LOCATION has to be used for geofences";
        ke.a_2.e(getClass().getSimpleName()).e(se, txt);
    }

    private void logInfo(final String msg) {
    }

    @Override
    public void onDestroy() {
        // Releases the client created for the last work item, since it is not disconnected at the
        // end of onHandleWork.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        logInfo("Configuration finished");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
    }
}
