/*
 * Removes data kept on the phone for one id from the notification, location-rule, accessory
 * location, push, pending-status, geofence, frame and preference-cache stores. clearDeviceData
 * does the work synchronously on the caller's thread. clearAccessoryDependencies posts it for a
 * list of accessory ids through a Handler, and clearAccessories then runs it once per id with the
 * application context. The rules and location status tied to this phone are removed only when
 * DeviceRegistrationManager reports a non-empty notification device id.
 */
package app.devices;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.accessory.CameraMountProperties;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zones;

import location.AccessoryLocationRepository;
import app.cache.CacheKey;
import app.cache.PreferenceCache;
import app.cache.SafePreferenceCache;

import ke.a_2;

import java.util.ArrayList;
import java.util.List;

public class DeviceCleanupManager {
    private AccessoryLocationRepository deviceService;
    private NotificationsRepository notificationStore;
    private LocationRulesRepository cameraStore;
    private DeviceRegistrationManager deviceRegistrationManager;
    private GeofenceManager geofenceManager;
    private ApplicationPreferences preferences;
    private PushRegistrar frameCache;
    private GeofenceStatusManager activityStore;

    public DeviceCleanupManager(AccessoryLocationRepository deviceService,
                                NotificationsRepository notificationStore,
                                GeofenceManager geofenceManager,
                                LocationRulesRepository cameraStore,
                                DeviceRegistrationManager deviceRegistrationManager,
                                ApplicationPreferences preferences,
                                PushRegistrar frameCache,
                                GeofenceStatusManager activityStore) {
        this.deviceService = deviceService;
        this.notificationStore = notificationStore;
        this.geofenceManager = geofenceManager;
        this.cameraStore = cameraStore;
        this.deviceRegistrationManager = deviceRegistrationManager;
        this.preferences = preferences;
        this.frameCache = frameCache;
        this.activityStore = activityStore;
    }

    private void clearAccessories(List<String> accessoryId) {
        // The posted task has no caller Context, so the application context of the
        // CircleClientApplication singleton is used; an empty list clears nothing.
        Context context = CircleClientApplication.getInstance().getApplicationContext();
        for (String id : accessoryId) {
            clearDeviceData(id, context);
        }
    }

    /**
     * The parameter is named accountId, but clearAccessories passes each accessory id here, and
     * every step below keys on this one value.
     */
    public void clearDeviceData(String accountId, Context context) {
        // Read once at the start; a null or empty id means this phone has no notification
        // registration, so the two device-specific steps below are skipped.
        String currentDeviceId = deviceRegistrationManager.getNotificationDeviceId();
        notificationStore.removeConfiguration(accountId);
        notificationStore.deleteBatteryInfo(accountId);
        cameraStore.removeGlobalRules(accountId);
        deviceService.clearAccessory(accountId);
        frameCache.clear(accountId);
        if (!TextUtils.isEmpty(currentDeviceId)) {
            cameraStore.removeDeviceRules(accountId, currentDeviceId);
            geofenceManager.updateLocationStatus(accountId, currentDeviceId);
        }
        activityStore.clearPendingStatuses(accountId);
        // Besides writing the disabled flag, this enqueues a GcmGeofenceService update for the id,
        // as GeofenceManager.setGeofenceEnabled shows.
        geofenceManager.setGeofenceEnabled(accountId, false);
        // The two frame-clearing preference calls take a list, so the single id is wrapped in a
        // one-element list.
        List<String> accountsIds = new ArrayList<>();
        accountsIds.add(accountId);
        preferences.clearFramesForAbsentCameras(accountsIds, context);
        preferences.clearFrameTimestampsForAbsentCameras(accountsIds);
        // A new cache object is built per type only to remove the id under its CacheKey; the
        // camera mount entry goes through SafePreferenceCache rather than PreferenceCache.
        new PreferenceCache<>(NotificationFilters.class, CacheKey.NOTIFICATION_FILTERS).remove(accountId);
        new PreferenceCache<>(Zones.class, CacheKey.NOTIFICATION_ZONES).remove(accountId);
        new PreferenceCache<>(Subjects.class, CacheKey.NOTIFICATION_SUBJECTS).remove(accountId);
        new PreferenceCache<>(ActivityFilters.class, CacheKey.ACTIVITY_FILTER).remove(accountId);
        new PreferenceCache<>(AccessoryMediaMap.class, CacheKey.ACCESSORY_MEDIA_MAP).remove(accountId);
        new SafePreferenceCache<>(CameraMountProperties.class, CacheKey.CAMERA_MOUNT_PREVIOUS).remove(accountId);
    }

    /**
     * The lambda holds the caller's list and reads it only when the posted task runs, so changes
     * made to it before then decide which ids are cleared; new Handler() needs a Looper on the
     * calling thread or it throws.
     */
    public void clearAccessoryDependencies(List<String> accessoryId) {
        a_2.e(getClass().getSimpleName()).i("clearAccessoryDependencies");
        // the cleanup runs on a later loop of the current thread's looper
        new Handler().post(() -> clearAccessories(accessoryId));
    }
}
