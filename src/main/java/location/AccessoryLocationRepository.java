package location;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.db.model.AccessoryLocationMapper;
import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.database.DeviceLocationStatusRepository;
import app.devices.GeofenceManager;
import logging.Logger2;

/**
 * The accessories' home locations: the copy kept on the phone (through the Realm store
 * app.database.AccessoryLocationRepository) and the one in the cloud (through LocationManager).
 * Local writes report whether the stored location really changed; the phone's copy is also the
 * geofence point in the preferences, which the geofence service builds the geofences from.
 * A geofence that this phone opted in to is turned on once its point arrives from the cloud.
 */
public class AccessoryLocationRepository {

    private static final String TAG = AccessoryLocationRepository.class.getSimpleName();

    private final app.database.AccessoryLocationRepository store;
    private final LocationManager locationManager;
    private final ApplicationPreferences preferences;
    private final DeviceLocationStatusRepository statuses;
    private final GeofenceManager geofences;
    private final AccessoryLocationMapper mapper = new AccessoryLocationMapper();

    public AccessoryLocationRepository(app.database.AccessoryLocationRepository store,
                                       LocationManager locationManager, ApplicationPreferences preferences,
                                       DeviceLocationStatusRepository statuses, GeofenceManager geofences) {
        this.store = store;
        this.locationManager = locationManager;
        this.preferences = preferences;
        this.statuses = statuses;
        this.geofences = geofences;
    }

    public AccessoryLocationData getLocationData(String accessoryId) {
        return store.findByAccessoryId(accessoryId);
    }

    public AccessoryLocationData findByAccessoryId(String accessoryId) {
        return store.findByAccessoryId(accessoryId);
    }

    /**
     * Stores the location with the given modifier. Returns false, and writes nothing, when the
     * stored location already has the same name, coordinates and radius.
     */
    public boolean storeLocation(String accessoryId, String modifiedBy, AccessoryLocation location) {
        AccessoryLocationData data = mapper.map(accessoryId, modifiedBy, location);
        preferences.setGeofencePoint(accessoryId, location);
        if (data.equals(store.findByAccessoryId(accessoryId))) {
            return false;
        }
        store.save(data);
        return true;
    }

    /**
     * Stores the location with the modifier it carries.
     */
    public boolean storeLocation(String accessoryId, AccessoryLocation location) {
        return storeLocation(accessoryId, location.getModifiedBy(), location);
    }

    /**
     * Keeps a location the cloud already has.
     */
    public void cacheLocation(String accessoryId, AccessoryLocation location) {
        storeLocation(accessoryId, location);
    }

    public void saveLocation(String accessoryId, AccessoryLocation location) {
        storeLocation(accessoryId, location);
    }

    /**
     * Sends the location to the cloud; the local copy is left as it is.
     */
    public CancelableRequest uploadLocation(String accessoryId, AccessoryLocation location,
                                            SuccessCallback<Void> callback,
                                            LogiErrorCallback errorCallback) {
        return locationManager.updateAccessoryLocation(accessoryId, location, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(LogiError error) {
                return errorCallback.onError(error);
            }
        });
    }

    /**
     * Sends the location to the cloud and, once it is accepted, stores it locally.
     */
    public CancelableRequest saveLocation(String accessoryId, AccessoryLocation location,
                                          SuccessCallback<Void> callback,
                                          LogiErrorCallback errorCallback) {
        return uploadLocation(accessoryId, location, result -> {
            storeLocation(accessoryId, location);
            callback.onSuccess(result);
        }, errorCallback);
    }

    public void removeLocation(String accessoryId) {
        store.deleteByAccessoryId(accessoryId);
        preferences.removeGeofencePointWithoutUpdate(accessoryId);
    }

    public void deleteLocation(String accessoryId) {
        removeLocation(accessoryId);
    }

    public void clearAccessory(String accessoryId) {
        removeLocation(accessoryId);
    }

    /**
     * Reads the location from the cloud into the local copy. An accessory without a location loses
     * its local one; on an error the local copy stays. When this phone opted in to the accessory's
     * geofence and it is not on yet (it had no point), it is turned on and registered.
     */
    public CancelableRequest refreshLocation(String accessoryId) {
        return locationManager.getAccessoryLocation(accessoryId, new LogiResultCallback<AccessoryLocation>() {
            @Override
            public void onSuccess(AccessoryLocation location) {
                if (location == null || location.isEmpty()) {
                    removeLocation(accessoryId);
                } else {
                    storeLocation(accessoryId, location);
                    if (!preferences.isGeoFenceEnabled(accessoryId) && statuses
                            .getOptInAccessoryIds(preferences.getNotificationDeviceId()).contains(accessoryId)) {
                        geofences.setGeofenceEnabled(accessoryId, true);
                    }
                }
            }

            @Override
            public boolean onError(LogiError error) {
                Logger2.tag(TAG).i("refreshLocation failed for %s: %s", accessoryId, error);
                return true;
            }
        });
    }

    /**
     * This phone opted in to the accessory's geofence, which is built from its location, so the
     * location is brought up to date.
     */
    public void handleOptIn(String accessoryId) {
        refreshLocation(accessoryId);
    }

    /**
     * Compares the location the accessory reports with the stored one and takes it over when it
     * differs. Returns true when the stored location changed, a removed location included.
     */
    public boolean isUpdateNeeded(String accessoryId, String modifiedBy, AccessoryLocation location) {
        if (location == null || location.isEmpty()) {
            if (store.findByAccessoryId(accessoryId) == null) {
                return false;
            }
            removeLocation(accessoryId);
            return true;
        }
        return storeLocation(accessoryId, modifiedBy, location);
    }
}
