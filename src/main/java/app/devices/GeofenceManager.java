/*
 * Handles geofencing per id: the on/off flag and the geofence version live in
 * ApplicationPreferences, per-device location statuses and opt-ins in
 * DeviceLocationStatusRepository, and rebuilds are requested from GcmGeofenceService for one id or
 * for all. updateGeofenceState only writes the flag; setGeofenceEnabled writes it and then
 * enqueues the update. The location opt-in goes to the server through LocationManager and is
 * stored locally only after it succeeds.
 */
package app.devices;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.database.DeviceLocationStatusRepository;

import java.util.List;

public class GeofenceManager {
    ApplicationPreferences preferences;
    DeviceLocationStatusRepository locationStore;
    LocationManager locationManager;

    /**
     * Package-private, so outside this package instances come through GeofenceManagerFactory.
     */
    GeofenceManager(LocationManager locationManager,
                    DeviceLocationStatusRepository locationStore,
                    ApplicationPreferences preferences) {
        this.locationManager = locationManager;
        this.locationStore = locationStore;
        this.preferences = preferences;
    }

    public void setGeofenceEnabled(String accountId, boolean on) {
        // The flag is written before the update is enqueued, so the queued work can see the new
        // state.
        updateGeofenceState(accountId, on);
        refreshGeofence(accountId);
    }

    public void updateGeofenceState(String accountId, boolean on) {
        if (on) {
            preferences.enableGeofenceWithoutUpdate(accountId);
        } else {
            preferences.disableGeofenceWithoutUpdate(accountId);
        }
    }

    public List<DeviceLocationStatus> getDeviceLocationStatuses(String deviceId) {
        return locationStore.findByDeviceId(deviceId);
    }

    public boolean isGeofenceEnabled(String accountId) {
        return preferences.isGeoFenceEnabled(accountId);
    }

    /**
     * True only when the stored version is exactly 1, the value upgradeGeofenceVersion writes.
     */
    public boolean isLegacyGeofence() {
        return 1 == preferences.getGeofenceVersion();
    }

    public void restartGeofenceService() {
        GcmGeofenceService.enqueueReconfigure(CircleClientApplication.getInstance().getApplicationContext(), "during upgrade");
    }

    /**
     * Despite the name, this only deletes the stored status for the accessory and device pair;
     * nothing new is written.
     */
    public void updateLocationStatus(String accountId, String deviceId) {
        locationStore.deleteByAccessoryAndDevice(accountId, deviceId);
    }

    public void upgradeGeofenceVersion() {
        preferences.setGeofenceVersion(1);
    }

    /**
     * Removes and rebuilds every geofence, as after a change that concerns all accessories.
     */
    public void refreshAllGeofences() {
        // Same reconfigure request as restartGeofenceService; only the reason text passed along
        // differs.
        GcmGeofenceService.enqueueReconfigure(CircleClientApplication.getInstance().getApplicationContext(), "refresh all geofences");
    }

    public void refreshGeofence(String accountId) {
        GcmGeofenceService.enqueueUpdate(CircleClientApplication.getInstance().getApplicationContext(), accountId);
    }

    public void setLocationOptIn(String accountId, String deviceUuid, boolean locationOptIn,
                                 SuccessCallback<Void> successCallback, LogiErrorCallback errorCallback) {
        // On error the local opt-in stays unchanged and only errorCallback runs.
        locationManager.setDeviceLocationOptIn(accountId, deviceUuid, locationOptIn, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                locationStore.saveOptIn(accountId, deviceUuid, locationOptIn);
                successCallback.onSuccess(result);
            }

            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return false;
            }
        });
    }
}
