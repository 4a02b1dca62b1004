/*
 * Sends this phone's in-or-out geofence status for each accessory to the server through
 * LocationManager, and keeps failed sends so they can be tried again. Each accessory id maps to at
 * most one PendingStatusTask. A new send cancels the older task and deletes its stored pending
 * record. A first failure stores a PendingGeofenceStatus and retries every 15 s on the handler
 * until the status is three minutes old; the task then gives up and shows an error notification,
 * and updatePendingStatuses later resends such records once. updateGeofences and
 * requestLocationAsync queue ids in pendingAccessoryIds, run one LocationUpdater at a time, and
 * derive each status from the distance to the accessory.
 */
package app.devices;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.core.db.model.realm.PendingGeofenceStatus;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.database.AccessoryRepository;
import app.database.DeviceLocationStatusRepository;
import app.database.PendingGeofenceRepository;
import location.AccessoryLocationRepository;
import app.messaging.LocationUpdater;
import app.notifications.AccessoryNotifier;
import ke.a_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GeofenceStatusManager {
    private static final String TAG = "b0";

    /**
     * With retries 15 000 ms apart and the 180 000 ms lifetime below, a failing status keeps being
     * retried until about three minutes after it was created.
     */
    private static final long RETRY_INTERVAL_MS = 1000 * 15;
    /**
     * Lifetime of a status, 3 × 60 × 1000 = 180 000 ms. It is also the delay before the expiry
     * runnable marks a failing status as expired.
     */
    private static final long STATUS_EXPIRE_TIME_MS = 1000 * 60 * 3;
    private Context context;
    private LocationManager locationManager;
    private ApplicationPreferences preferences;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager, so every
     * retry, expiry and posted public call runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Success, give-up and cancel each remove the entry, so an entry means a send for that
     * accessory is still being tried or awaits a retry.
     */
    private Map<String, PendingStatusTask> pendingTasks = new HashMap<>();
    /**
     * A new location request is started only while this is null or has stopped executing.
     */
    private LocationUpdater geofenceRequest = null;
    /**
     * Kept free of duplicates by addPendingIds, copied and emptied when a fix arrives, and pruned
     * per accessory by clearPendingUpdates.
     */
    private List<String> pendingAccessoryIds = new ArrayList<>();
    private PendingGeofenceRepository pendingStatusStore;
    private DeviceLocationStatusRepository fenceStore;
    private AccessoryRepository accessoryStore;
    private AccessoryNotifier notifier;
    private AccountManager accountManager;


    public GeofenceStatusManager(Context context, LocationManager locationManager,
                                 ApplicationPreferences preferences,
                                 DeviceLocationStatusRepository fenceStore,
                                 PendingGeofenceRepository pendingStatusStore,
                                 AccessoryRepository accessoryStore,
                                 AccessoryNotifier notifier, AccountManager accountManager) {
        // Only stores collaborators; nothing is sent or scheduled until a public method is called.
        this.context = context;
        this.locationManager = locationManager;
        this.preferences = preferences;
        this.fenceStore = fenceStore;
        this.pendingStatusStore = pendingStatusStore;
        this.accessoryStore = accessoryStore;
        this.notifier = notifier;
        this.accountManager = accountManager;
    }

    /**
     * Called with the accessory id when a task succeeds, gives up or is cancelled; notifyCallback
     * guarantees at most one call per task.
     */
    interface StatusCallback {
        public void onComplete(String accId);
    }

    /**
     * start makes the first request, and failures schedule run on the shared handler. Success,
     * give-up and cancel each take the task out of pendingTasks and fire its callback.
     */
    private class PendingStatusTask {
        /**
         * Latest posted retry, kept so cancel can remove it from the handler; retryTask replaces
         * it before each post.
         */
        Runnable retryRunnable;
        Runnable expiryRunnable;
        /**
         * The in-flight server call, cancelled and cleared by cancel.
         */
        CancelableRequest request;
        /**
         * Set by cancel; both error handlers and run check it and stop, though the two success
         * handlers do not.
         */
        boolean cancelled = false;

        private ExpiringStatus status;

        StatusCallback callback;

        PendingStatusTask(ExpiringStatus status, StatusCallback callback) {
            this.status = status;
            this.callback= callback;
            // Created once per task. It only resets the status, so the give-up happens at the next
            // retry or error that finds isExpired true.
            expiryRunnable = new Runnable() {
                @Override
                public void run() {
                    onStatusExpired(status);
                }
            };
        }

        /**
         * The flag decides what a failure of this first request does: true gives up at once, false
         * stores the status as pending and starts the retry cycle.
         */
        void start(boolean isLastAttempt){
            request = GeofenceStatusManager.this.updateFenceStatus(status.accessoryId,
                    status.deviceId,status.fenceStatus,
                    (Void obj) ->
                    onFailureSuccess(obj),
                    (LogiError error)->
                            onFailureError(isLastAttempt,error));
        }
        /**
         * A task counts as running until it is cancelled, or until its status is three minutes old
         * or has been reset by the expiry runnable.
         */
        boolean isInProgress(){
            return !cancelled && !status.isExpired();
        }

        private void onStatusExpired(ExpiringStatus status) {
            a_2.e(TAG)
                    .i("Sending status expired for %s, %s", status.accessoryId, status.fenceStatus);
            // A timestamp of -1 makes isExpired return true from now on.
            status.reset();
        }

        /**
         * Success of the first request. It deletes no pending record because sendGeofenceStatus
         * already removed any before starting and this task has not saved one yet.
         */
        private void onFailureSuccess(Void voids) {
            removeTask(status.accessoryId);
            logSuccess(status.accessoryId);
            notifyCallback();
        }

        /**
         * A non-final first failure stores the status in pendingStatusStore, queues a retry after
         * 15 s and queues the expiry runnable after 3 min.
         */
        private boolean onFailureError(boolean isLastAttempt, LogiError error) {
            if (cancelled) {
                return true;
            }
            if (isLastAttempt) {
                giveUp();
                return true;
            }
            savePendingStatus(status.accessoryId, status.fenceStatus);
            postRetry(retryTask());
            postLongRetry(expiryTask());
            return true;
        }

        /**
         * Error of a retried request: gives up once the status has expired, otherwise posts
         * another retry, which replaces retryRunnable.
         */
        private boolean onRequestError(LogiError error) {
            if (cancelled) {
                return true;
            }
            if (status.isExpired()) {
                giveUp();
            } else {
                postRetry(retryTask());
            }
            return true;
        }

        /**
         * Success of a retry. The record saved by the first failure is deleted so that
         * updatePendingStatuses does not resend it.
         */
        private void onStatusSuccess(Void voids) {
            pendingStatusStore.deleteByAccessoryId(status.accessoryId);
            removeTask(status.accessoryId);
            logSuccess(status.accessoryId);
            notifyCallback();
        }

        private void logSuccess(String accountId) {

            a_2.e(TAG)
                    .i("logOnSuccess, accId %s, tasks %s, after location update %s",
                            accountId, pendingTasks.size(), pendingAccessoryIds.size()
                    );
        }

        private void run() {
            // A task that another send replaced was cancelled and unmapped by clearPendingUpdates,
            // so its queued retry ends here without a request.
            boolean isRun = !cancelled && pendingTasks.containsKey(status.accessoryId);
            a_2.e(TAG)
                    .i("FailsHandlingTask, run isStartRequired %s, for %s, %s, pending tasks %s",
                            isRun, status.accessoryId, status.fenceStatus,
                            pendingTasks.size()
                    );
            if (!isRun) {
                return;
            }
            // An expired status gives up without another request, keeping the record for
            // updatePendingStatuses.
            if (status.isExpired()) {
                giveUp();
                return;
            }

            // Retries report to onStatusSuccess and onRequestError, not to the first-attempt
            // handlers.
            request = updateFenceStatus(status.accessoryId, status.deviceId,
                    status.fenceStatus,
                    (Void result) ->
                            onStatusSuccess(result),
                    errorCallback());
        }

        /**
         * Clearing the field after the call means a cancel after success, or a second give-up
         * path, does not report again.
         */
        private void notifyCallback() {
            if (callback != null) {
                callback.onComplete(status.accessoryId);
            }
            callback = null;
        }

        /**
         * Removing the task lets a later updatePendingStatuses resend the saved record instead of
         * skipping it as in progress; the user is then shown the error.
         */
        private void giveUp() {
            removeTask(status.accessoryId);
            savePendingStatus(status.accessoryId, status.fenceStatus);
            notifyCallback();
            notifyUpdateError(status.accessoryId, status.fenceStatus);
        }

        /**
         * Stops the in-flight request and both queued runnables. The callback still fires, so a
         * listener waiting on this accessory hears about it.
         */
        void cancel() {
            a_2.e(TAG).i("cancel PendingUpdateTask for %s", status.accessoryId);
            removeTask(status.accessoryId);
            cancelled = true;
            if (request != null) {
                request.cancel();
                request = null;
            }
            handler.removeCallbacks(retryRunnable);
            handler.removeCallbacks(expiryRunnable);
            notifyCallback();
        }

        LogiErrorCallback errorCallback() {
            return (LogiError error) -> onRequestError(error);
        }

        /**
         * Assigns the new runnable to retryRunnable before returning it, so cancel always removes
         * the most recently posted retry.
         */
        Runnable retryTask() {
            return retryRunnable = () -> run();
        }

        Runnable expiryTask() {
            return expiryRunnable;
        }
    }

    /**
     * The sends are posted to the handler and run later on its thread. Each id gets a first
     * attempt that retries on failure.
     */
    public void sendGeofenceStatuses(List<String> accounts, boolean status) {
        a_2.e(TAG).i("send geofence statuses %s, cameras count %s, pending tasks %s",
                status, accounts.size(), pendingTasks.size()
        );
        this.handler.post(() -> {
            sendStatuses(accounts, status);
        });
    }

    private void sendStatuses(List accounts, boolean status) {
        // The raw list is cast element by element; a non-String element throws ClassCastException
        // partway through the loop.
        for (String accountId : (List<String>) accounts) {
            sendStatus(accountId, getDeviceId(), status, false);
        }
    }

    /**
     * Clearing first cancels any older task for the accessory, drops it from the location wait
     * list and deletes its stored record, so only the newest status is sent. The pendingLocation
     * flag becomes start's isLastAttempt.
     */
    private void sendGeofenceStatus(String accId, String deviceId, boolean status, boolean pendingLocation, StatusCallback callback) {
        a_2.e(TAG).i("send geofence status for camera %s, %s, pending tasks %s, after location update %s",
                status, accId, pendingTasks.size(), pendingAccessoryIds.size());
        clearPendingUpdates(accId);
        ExpiringStatus expiringStatus = new ExpiringStatus(accId, deviceId, status);
        PendingStatusTask task = new PendingStatusTask(expiringStatus, callback);
        pendingTasks.put(expiringStatus.accessoryId, task);
        task.start(pendingLocation);
    }

    /**
     * Returns the number of accessories queued. When none are opted in, the listener is told at
     * once with a null list and no location is requested.
     */
    public int updateGeofences(AccessoryLocationRepository dataStore,
                               WeakReference<DeviceListener> listener) {
        List<String> accIds = getAccessoriesToUpdate();
        if (accIds.isEmpty()) {
            notifyPendingAccessories(listener,null);
        }
        else {
            requestLocationThenUpdate(accIds, dataStore,listener);
        }
        return accIds.size();
    }

    /**
     * Keeps the current account's accessories, in findAllByAccount order, that this device has
     * opted in to. Example: opt-in ids [a, c] and account accessories [a, b] give [a].
     */
    private List<String> getAccessoriesToUpdate() {
        List<String> accessoriesToUpdate = fenceStore.getOptInAccessoryIds(getDeviceId());
        List<Accessory> allAccessories = accessoryStore.findAllByAccount(accountManager.getAccountID());
        List<String> accessories = new ArrayList<>();
        for (Accessory acc : allAccessories) {
            if (accessoriesToUpdate.contains(acc.accessoryId)) {
                accessories.add(acc.accessoryId);
            }
        }
        return accessories;
    }

    private void requestLocation(List<String> accountIds,
                                 AccessoryLocationRepository store) {
        // Same path with no listener, so nobody is told about queued or changed accessories.
        requestLocationThenUpdate(accountIds, store, null);
    }

    private void requestLocationThenUpdate(List<String> accountIds,
                                           AccessoryLocationRepository store,
                                           WeakReference<DeviceListener> listener) {
        a_2.e(GeofenceStatusManager.class.getSimpleName()).i("sendAfterLocationUpdated, accIds " + accountIds.size());
        addPendingIds(accountIds);
        // Only one request runs at a time. Ids added meanwhile are picked up by the running
        // request's callback, because onLocationReceived reads the shared list, but that callback
        // reports to the first caller's listener.
        boolean isLocationRequired = geofenceRequest == null || !geofenceRequest.isExecuting();
        if (isLocationRequired) {
            geofenceRequest = new LocationUpdater();
            geofenceRequest.requestLocation(context, (Location location) ->
                    onLocationReceived(
                            listener,
                            store,
                            location));
        } else {
            // The later caller's listener is told at once with null, since its ids will be handled
            // by the running request.
            notifyPendingAccessories(listener,null);
        }
    }

    private void notifyAccessoryUpdated(WeakReference<DeviceListener> listener,String accId){
        // A null reference or a cleared referent is skipped, so a collected listener is never
        // called.
        if(listener==null){
            return;
        }
        DeviceListener deviceListener = listener.get();
        if(deviceListener!=null){
            deviceListener.onDeviceChanged(accId);
        }
    }

    private void notifyPendingAccessories(WeakReference<DeviceListener> listener, List<String> pendingsAccIds){
        // A null list means nothing was sent for this caller.
        if(listener==null){
            return;
        }
        DeviceListener deviceListener = listener.get();
        if(deviceListener!=null){
            deviceListener.onDevicesUpdated(pendingsAccIds);
        }
    }

    /*
     * Sends a status for every accessory awaiting a location: opted in when the device
     * is closer than 120 m to it. A missing or inaccurate location drops the waiting accessories.
     */
    private void onLocationReceived(WeakReference<DeviceListener> listener,
                                    AccessoryLocationRepository store, Location location) {
        a_2.e(GeofenceStatusManager.class.getSimpleName())
                .i("Update location received, location!=null %s, pendingAccIds %s",
                        location != null, pendingAccessoryIds.size());
        // Accuracy is in metres; a fix worse than 60 m is treated as no fix.
        if (location == null || location.getAccuracy() > 60) {
            pendingAccessoryIds.clear();
            notifyPendingAccessories(listener,null);
            return;
        }

        // Looping over a copy keeps sendGeofenceStatus, which removes ids from the shared list,
        // from disturbing the loop. Ids queued during the sends wait for the next fix.
        List<String> accountIds = new ArrayList<>();
        accountIds.addAll(pendingAccessoryIds);
        pendingAccessoryIds.clear();
        notifyPendingAccessories(listener,accountIds);
        for (String accountId : accountIds) {
            AccessoryLocationData accData = store.findByAccessoryId(accountId);
            // Stored coordinates are strings; an unparsable value throws NumberFormatException.
            double latitude = Double.parseDouble(accData.getLatitude());
            double longitude = Double.parseDouble(accData.getLongitude());
            float[] results = new float[1];
            // distanceBetween writes the distance in metres to results[0]. For example, 80 m gives
            // opt-in true and 150 m gives false.
            Location.distanceBetween(latitude, longitude,
                    location.getLatitude(), location.getLongitude(),
                    results);
            boolean isOptIn = results[0] < 120f;
            // Sent as a first attempt with retries; once the task ends, its callback reports this
            // accessory as changed.
            sendGeofenceStatus(accountId, getDeviceId(), isOptIn, false ,
                    (String accId ) -> notifyAccessoryUpdatedTask(listener,accId));
        }
    }

    private void notifyAccessoryUpdatedTask(WeakReference<DeviceListener> listener, String accId){
        notifyAccessoryUpdated(listener,accId);
    }

    private void postRetry(Runnable task) {
        handler.postDelayed(task, RETRY_INTERVAL_MS);
    }

    private void postLongRetry(Runnable task) {
        // The delay equals the status lifetime, so the expiry runnable fires three minutes after
        // the first failure.
        handler.postDelayed(task, STATUS_EXPIRE_TIME_MS);
    }

    /**
     * Wraps the server call. On success the status is first recorded in fenceStore for this
     * accessory and device, then passed on to the caller's success callback.
     */
    private CancelableRequest updateFenceStatus(String accId, String deviceId,
                                                boolean status, SuccessCallback<Void> callback,
                                                LogiErrorCallback errorCallback) {
        a_2.e(TAG).i("updateFenceStatus, %s, %s, pending tasks %s",
                accId, status, pendingTasks.size()
        );

        return locationManager.updateDeviceLocationStatus(accId, deviceId, status, new LogiResultCallback<Void>() {
            @Override
            public boolean onError(LogiError error) {
                // AccessoryNotFound counts as success: the fence record and the accessory's
                // geofence setting are removed, a geofence update is queued, and the task ends
                // without retrying.
                if (LogiError.AccessoryNotFound == error) {
                    fenceStore.deleteByAccessoryAndDevice(accId,deviceId);
                    preferences.disableGeofenceWithoutUpdate(accId);
                    GcmGeofenceService.enqueueUpdate(CircleClientApplication.getInstance().getApplicationContext(), accId);
                    callback.onSuccess(null);
                    return true;
                }
                // Any other error goes to the task's handler, and its result is returned.
                return errorCallback.onError(error);
            }

            @Override
            public void onSuccess(Void avoid) {
                fenceStore.saveFenceStatus(accId, deviceId, status);
                callback.onSuccess(avoid);
            }
        });

    }

    private void savePendingStatus(String accId, boolean status) {
        a_2.e(TAG)
                .i("saveFailedStatus, accId %s, status %s, tasks %s",
                        accId, status, pendingTasks.size()
                );
        PendingGeofenceStatus gStatus = new PendingGeofenceStatus();
        gStatus.setAccessoryId(accId);
        gStatus.setFenceStatus(status);
        // Tagging the record with the current account lets updatePendingStatuses, which loads by
        // account, find it.
        gStatus.setAccountId(accountManager.getAccountID());
        pendingStatusStore.save(gStatus);
    }

    /**
     * Sends the stored pending statuses of the current account again, skipping accessories
     * whose task is still in progress.
     */
    public void updatePendingStatuses() {
        List<PendingGeofenceStatus> statuses = pendingStatusStore.findAllByAccountId(
                accountManager.getAccountID());
        a_2.e(TAG).i("updatePendingGeofenceStatuses, size = %s", statuses.size());
        for (PendingGeofenceStatus status : statuses) {
            PendingStatusTask pendingTask = pendingTasks.get(status.getAccessoryId());
            // For a task still running, only the error notification is cancelled; the record stays
            // and the task goes on.
            if (pendingTask != null && pendingTask.isInProgress()) {
                a_2.e(TAG).i("updatePendingGeofenceStatuses, task is in progress, accId %s," +
                                "task status %s, failed status %s",
                        status.getAccessoryId(), pendingTask.status.fenceStatus, status.isFenceStatus()
                );
                notifier.cancelNotification(context, status.getAccessoryId());
                continue;
            }
            // Resent as a last attempt. sendGeofenceStatus first deletes the record; a failure
            // then saves it again and notifies instead of retrying.
            sendStatus(status.getAccessoryId(), getDeviceId(), status.isFenceStatus(), true);
        }
    }

    public void requestLocationAsync(List<String> accountIds,
                                 AccessoryLocationRepository store){
        // Posted to the handler; no listener is involved.
        this.handler.post(() -> requestLocation(accountIds, store));
    }

    /**
     * Clears the pending updates of an accessory on the handler.
     *
     * @param accId
     */
    public void clearPendingStatuses(String accId) {
        a_2.e(TAG).i("clearPendingStatusesUpdates for %s", accId);
        this.handler.post(() -> runClearUpdates(accId));
    }

    private void runClearUpdates(String accId) {
        clearPendingUpdates(accId);
    }

    /**
     * Cancels the accessory's task, stops it waiting for a location and handles its pending status.
     *
     * @param accId
     */
    private void clearPendingUpdates(String accId) {
        a_2.e(TAG).i("clearAllPendingUpdates for %s", accId);
        cancelTask(accId);
        pendingAccessoryIds.remove(accId);
        removePendingStatus(accId);
    }

    private void addPendingIds(List<String> accountIds) {
        for (String accountId : accountIds) {
            if (!pendingAccessoryIds.contains(accountId)) {
                pendingAccessoryIds.add(accountId);
            }
        }
    }

    private void cancelTask(String accId) {
        // Does nothing when the accessory has no task.
        PendingStatusTask task = pendingTasks.get(accId);
        removeTask(accId);
        if (task != null) {
            task.cancel();
        }
    }

    private void removeTask(String accId) {
        pendingTasks.remove(accId);
    }

    private void sendStatus(String accId, String deviceId, boolean status,
                            boolean pendingLocation) {
        sendGeofenceStatus(accId, deviceId, status, pendingLocation, null);
    }

    private void removePendingStatus(String accId) {
        // The notification is cancelled only when a record was actually deleted.
        if (pendingStatusStore.deleteByAccessoryId(accId)) {
            notifier.cancelNotification(context, accId);
        }
    }

    private void notifyUpdateError(String accId, boolean status) {
        a_2.e(TAG).i("geofence update error notification, %s, %s, pending tasks %s",
                accId, status, pendingTasks.size()
        );
        // The notifier receives the accessory from accessoryStore along with its id.
        Accessory accessory = accessoryStore.findAccessory(accId);
        notifier.notifyError(context, accId, accessory);
    }

    /**
     * Rebuilds the phone's geofences from the stored settings; the statuses follow once a location
     * fix arrives.
     */
    public void startMonitoring() {
        a_2.e(TAG).i("startMonitoring");
        GcmGeofenceService.enqueueReconfigure(context, "start monitoring");
    }

    /**
     * True while the accessory's geofence is switched on and registered with the location
     * service.
     */
    public boolean isMonitoring(String accessoryId) {
        return preferences.isGeoFenceEnabled(accessoryId)
                && preferences.getGeofenceConfiguredAccessories().contains(accessoryId);
    }

    public boolean hasPendingStatus(String accountId) {
        // True while a failed status is stored, that is until a retry succeeds or a new send or
        // clear for the accessory deletes it.
        PendingGeofenceStatus pendingGeofenceStatus = pendingStatusStore.findByAccessoryId(accountId);
        return pendingGeofenceStatus != null;
    }

    private String getDeviceId() {
        // This id marks the phone in every status sent and every fence record saved.
        return preferences.getNotificationDeviceId();
    }
    /**
     * Keeps geofence status to send for a specified time
     */
    private static class ExpiringStatus {
        String accessoryId;
        String deviceId;
        boolean fenceStatus;

        /**
         * -1 means expired; the constructor replaces it with the creation time.
         */
        long timestamp = -1;

        ExpiringStatus(String accessoryId, String deviceId, boolean fenceStatus) {
            this.accessoryId = accessoryId;
            this.deviceId = deviceId;
            this.fenceStatus = fenceStatus;
            // The UTC zone does not change getMillis, which counts epoch milliseconds in any zone.
            timestamp = DateTime.now().withZone(DateTimeZone.UTC).getMillis();
        }

        boolean isExpired() {
            // Example: a status created at t is live at t + 179 999 ms and expired from t + 180
            // 000 ms, or at once after reset.
            return timestamp < 0
                    || (DateTime.now().withZone(DateTimeZone.UTC).getMillis()
                    - timestamp) >= STATUS_EXPIRE_TIME_MS;
        }

        void reset() {
            timestamp = -1;
        }
    }
}
