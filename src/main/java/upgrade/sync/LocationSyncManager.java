/*
 * Stores each accessory's location locally after an upgrade and, where geofencing is enabled for
 * that accessory, opts the notification device in and saves its location rules.
 * updateSmartLocations starts one chain of asynchronous calls per accessory. Every callback path
 * shown ends in handleAccessoryResult, which adds the id to a shared processed list and, on
 * failure, adds the name to a shared failure list. When the processed count reaches the accessory
 * count, the geofence version is upgraded, the geofence service is restarted and the listener gets
 * the result. updateOnlyLocations skips geofences and rules and only stores locations.
 */
package upgrade.sync;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.db.model.AccessoryLocationMapper;
import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;

import java.util.ArrayList;
import java.util.List;

import app.devices.DeviceRegistrationManager;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import location.AccessoryLocationRepository;

public class LocationSyncManager {
    DeviceRegistrationManager session;
    AccessoryLocationRepository locationRepository;
    GeofenceManager geofenceRepository;
    LocationRulesRepository locationRulesService;
    private ApplicationPreferences preferences;
    /**
     * Turns older stored AccessoryLocationData into an AccessoryLocation, in the second branch of
     * updateSmartLocations.
     */
    private AccessoryLocationMapper mapper = new AccessoryLocationMapper();
    /**
     * Set by each update call and read when a run finishes, so a second call made before the first
     * run completes sends the first run's result to the newer listener.
     */
    FailureListener listener;

    public LocationSyncManager(DeviceRegistrationManager session, ApplicationPreferences preferences, AccessoryLocationRepository locationRepository, GeofenceManager geofenceRepository, LocationRulesRepository locationRulesService) {
        this.session = session;
        this.locationRepository = locationRepository;
        this.geofenceRepository = geofenceRepository;
        this.locationRulesService = locationRulesService;
        this.preferences = preferences;
    }

    /**
     * Geofence step for one accessory whose location is already stored. If the preference enables
     * geofencing, an opt-in is sent: success goes on to rule registration, and an error marks the
     * accessory failed. Otherwise the local geofence state is set off and the accessory counts as
     * a success with no network call.
     */
    private void updateGeofenceStatus(Accessory accessory, String notificationDeviceId, List<String> processedAccessories, List<Accessory> totalAccessories, List<String> failedAccessoriesNames) {
        boolean geofenceEnabled = preferences.isGeoFenceEnabled(accessory.accessoryId);
        if (geofenceEnabled) {
            geofenceRepository.setLocationOptIn(accessory.accessoryId, notificationDeviceId, geofenceEnabled,
                    v -> onGeofenceSaved(accessory, notificationDeviceId, processedAccessories, totalAccessories, failedAccessoriesNames, v),
                    error -> onGeofenceError(accessory, processedAccessories, totalAccessories, failedAccessoriesNames, error));
        } else {
            geofenceRepository.updateGeofenceState(accessory.accessoryId, false);
            handleAccessoryResult(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, true);
        }
    }

    /**
     * Opt-in succeeded, so geofencing is recorded as on locally; the accessory is only counted
     * once the rules call reports back.
     */
    private void onGeofenceSaved(Accessory accessory, String notificationDeviceId, List<String> processedAccessories, List<Accessory> totalAccessories, List<String> failedAccessoriesNames, Void v) {
        geofenceRepository.updateGeofenceState(accessory.accessoryId, true);
        registerLocationRules(accessory, notificationDeviceId, processedAccessories, totalAccessories, failedAccessoriesNames);
    }

    /**
     * Opt-in failed, so geofencing is recorded as off and the accessory counts as failed.
     */
    private boolean onGeofenceError(Accessory accessory, List<String> processedAccessories, List<Accessory> totalAccessories, List<String> failedAccessoriesNames, LogiError logiError) {
        geofenceRepository.updateGeofenceState(accessory.accessoryId, false);
        handleAccessoryResult(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, false);
        return true;
    }

    /**
     * Saving an older stored location failed: geofencing is set off, the local location for the
     * accessory is deleted too, and the accessory counts as failed.
     */
    private boolean onLocationSaveError(Accessory accessory, List<String> processedAccessories, List<Accessory> totalAccessories, List<String> failedAccessoriesNames, LogiError logiError) {
        geofenceRepository.updateGeofenceState(accessory.accessoryId, false);
        locationRepository.deleteLocation(accessory.accessoryId);
        handleAccessoryResult(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, false);
        return true;
    }

    private void notifyFailures(List<String> failedNames) {
        if (listener != null) {
            listener.onFailures(failedNames);
        }
    }

    /**
     * Success goes through onFailures with an empty list, so a listener tells success from failure
     * only by whether the list is empty.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onFailures(new ArrayList<String>());
        }
    }

    /**
     * Completion counter shared by all chains of one run. Example: for three accessories where B
     * fails, ids are added in callback order. After the third call processedIds holds 3 ids, equal
     * to the 3 accessories, and failedNames is [B's name], so the version is upgraded, the service
     * is restarted and notifyFailures gets [B's name].
     */
    private void handleAccessoryResult(List<String> processedIds, List<Accessory> pendingAccessories, Accessory accessory, List<String> failedNames, boolean success) {
        ke.a_2.e(LocationSyncManager.class.getSimpleName()).i("onAccessoryManaged, accessory " + accessory.accessoryId + ", isSuccess " + success);
        processedIds.add(accessory.accessoryId);
        if (!success) {
            failedNames.add(accessory.name);
        }
        // Compares counts, not contents: the finishing steps run once as many results have arrived
        // as accessories were given, and duplicate list entries count separately.
        if (processedIds.size() == pendingAccessories.size()) {
            geofenceRepository.upgradeGeofenceVersion();
            geofenceRepository.restartGeofenceService();
            if (!failedNames.isEmpty()) {
                notifyFailures(failedNames);
            } else {
                notifySuccess();
            }
        }
    }

    /**
     * Builds the rules for this device and accessory and saves them; either outcome completes the
     * accessory.
     */
    private void registerLocationRules(Accessory accessory, String notificationDeviceId, final List<String> processedAccessories, final List<Accessory> totalAccessories, final List<String> failedAccessoriesNames) {
        LocationRulesBuilder rulesBuilder = new LocationRulesBuilder();
        DeviceLocationRules locationRules = rulesBuilder.buildRules(notificationDeviceId, accessory.accessoryId);
        locationRulesService.saveDeviceRules(locationRules,
                v -> onLocationRulesSuccess(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, v),
                error -> onLocationRulesError(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, error));
    }

    /**
     * Stores each accessory's non-empty location without touching geofences or rules, then
     * upgrades the geofence version and reports success before returning. No per-accessory
     * failures are collected, so the listener, if set, gets an empty list.
     */
    public void updateOnlyLocations(List<Accessory> accessories, FailureListener updateFinished) {
        ke.a_2.e(LocationSyncManager.class.getSimpleName()).i("updateOnlyLocations, is Geofencing latest version " + geofenceRepository.isLegacyGeofence());
        this.listener = updateFinished;
        for (Accessory acc : accessories) {
            AccessoryLocation location = acc.getLocation();
            if (location != null && !location.isEmpty()) {
                locationRepository.storeLocation(acc.accessoryId, location);
            }
        }
        geofenceRepository.upgradeGeofenceVersion();
        notifySuccess();
    }

    public void updateSmartLocations(List<Accessory> accessories, FailureListener listener) {
        ke.a_2.e(LocationSyncManager.class.getSimpleName()).i("updateSmartLocations, is Geofencing latest version " + geofenceRepository.isLegacyGeofence());
        this.listener = listener;
        // With legacy geofencing nothing is synced and success is reported at once.
        if (geofenceRepository.isLegacyGeofence()) {
            notifySuccess();
        } else {
            final List<String> processedAccessories = new ArrayList<>();
            final List<String> failedAccessoriesNames = new ArrayList<>();
            // Read once and shared by every accessory's chain in this run.
            String notificationDeviceId = session.getNotificationDeviceId();
            for (final Accessory acc : accessories) {
                // FIRST: check in smart location
                AccessoryLocation accessoryLocation = acc.getLocation();
                // Older stored data is read for every accessory but is used only when the
                // accessory has no non-empty location of its own.
                AccessoryLocationData data = locationRepository.getLocationData(acc.accessoryId);
                if (accessoryLocation != null && !accessoryLocation.isEmpty()) {
                    locationRepository.storeLocation(acc.accessoryId, accessoryLocation);
                    updateGeofenceStatus(acc, notificationDeviceId, processedAccessories, accessories, failedAccessoriesNames);
                }
                // SECOND: check in OLD locations
                else if (data != null) {
                    AccessoryLocation aLocation = mapper.map(data);
                    // On success the GeofenceSavedCallback is given this manager and the same run
                    // state; on error the accessory is counted as failed and its stored location
                    // removed.
                    locationRepository.saveLocation(acc.accessoryId, aLocation,
                            new GeofenceSavedCallback(this, acc, notificationDeviceId, processedAccessories, accessories, failedAccessoriesNames),
                            error -> onLocationSaveError(acc, processedAccessories, accessories, failedAccessoriesNames, error));
                }
                // THIRD: Not in Smart nor in OLD
                else {
                    // No location in either place: geofencing is turned off, any stored location
                    // is removed, and the accessory counts as a success.
                    geofenceRepository.updateGeofenceState(acc.accessoryId, false);
                    locationRepository.deleteLocation(acc.accessoryId);
                    handleAccessoryResult(processedAccessories, accessories, acc, failedAccessoriesNames, true);
                }
            }
        }
    }

    /**
     * Static entry point that takes the manager as an argument and raw list types, and forwards to
     * the private resumeGeofenceSync.
     */
    public static void forwardSyncResult(LocationSyncManager manager, Accessory accessory, String notificationDeviceId, List processedAccessories, List totalAccessories, List failedAccessoriesNames, Void v) {
        manager.resumeGeofenceSync(accessory, notificationDeviceId, processedAccessories, totalAccessories, failedAccessoriesNames, v);
    }

    /**
     * Rules saved, so the accessory counts as a success.
     */
    private void onLocationRulesSuccess(List processedAccessories, List totalAccessories, Accessory accessory, List failedAccessoriesNames, Void v) {
        handleAccessoryResult(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, true);
    }

    /**
     * Rules save failed, so the accessory counts as a failure.
     */
    private boolean onLocationRulesError(List processedAccessories, List totalAccessories, Accessory accessory, List failedAccessoriesNames, LogiError logiError) {
        handleAccessoryResult(processedAccessories, totalAccessories, accessory, failedAccessoriesNames, false);
        return true;
    }

    /**
     * Continues with the geofence step after a location was saved, by the same path that
     * accessories carrying a location take.
     */
    private void resumeGeofenceSync(Accessory accessory, String notificationDeviceId, List<String> processedAccessories, List<Accessory> totalAccessories, List<String> failedAccessoriesNames, Void v) {
        updateGeofenceStatus(accessory, notificationDeviceId, processedAccessories, totalAccessories, failedAccessoriesNames);
    }

    /**
     * Receives the failed accessory names when a run ends; an empty list means no accessory
     * failed.
     */
    public interface FailureListener {
        void onFailures(List<String> failedAccessoriesNames);
    }
}
