/*
 * Applies a device's accessory location settings through the geofence manager, the accessory
 * location repository and the location rules repository, then reports completion or the failing
 * accessory through callbacks in the request. sync takes one of two paths. If the configuration
 * carries device location statuses, only those are sent. Otherwise, the geofence settings are
 * sent, unless there are none or the geofence manager reports legacy geofence. Both paths filter
 * to the requested accessories and handle one accessory at a time through a chain of asynchronous
 * callbacks sharing one iterator. The chain advances only when the current accessory's last step
 * succeeds, and it stops at the first failure once that failure's handler has run.
 */
package account.sync;

import com.garnelix.circle.data.core.db.model.AccessoryLocationMapper;
import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GeofenceSettingsConfig;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.devices.AccessoryRepository;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import location.AccessoryLocationRepository;
import upgrade.sync.LocationRulesBuilder;

public final class LocationSync extends RequestHandler<LocationSync.LocationSyncRequest> {

    /**
     * Created here rather than injected, one per instance; it turns geofence location data into
     * the AccessoryLocation that gets uploaded.
     */
    private AccessoryLocationMapper locationMapper = new AccessoryLocationMapper();
    private GeofenceManager locationStore;
    private AccessoryLocationRepository accessoryStore;
    private AccessoryRepository accessoryRepository;
    private LocationRulesRepository locationRulesRepository;

    public LocationSync(GeofenceManager locationStore,
                        AccessoryLocationRepository accessoryStore,
                        AccessoryRepository accessoryRepository,
                        LocationRulesRepository rulesRepository) {
        this.locationStore = locationStore;
        this.accessoryStore = accessoryStore;
        this.accessoryRepository = accessoryRepository;
        this.locationRulesRepository = rulesRepository;
    }

    /**
     * Failure on the status path: unlike reportFailure, it restarts the geofence service without
     * upgrading the geofence version, and nothing stored is undone.
     */
    private boolean onStatusFailure(String accountId, DeviceLocationStatus item,
                                    LocationFailureCallback errorCallback, LogiError error) {
        reportStatusFailure(accountId, item.getAccessoryId(), errorCallback);
        return true;
    }

    /**
     * Failure of the location upload: the accessory's stored location is removed and its geofence
     * state set to false before the failure is reported.
     */
    private boolean rollbackAccessory(String accessoryId, String accountId,
                                      LocationFailureCallback errorCallback, LogiError error) {
        accessoryStore.removeLocation(accessoryId);
        locationStore.updateGeofenceState(accessoryId, false);
        reportFailure(accountId, accessoryId, errorCallback);
        return true;
    }

    /**
     * Runs after the opt-in call succeeds: refreshes the accessory's stored location, copies the
     * opt-in flag into the geofence state, then advances the chain.
     */
    private void applyDeviceStatus(DeviceLocationStatus item,
                                   SuccessCallback<Void> callback, Void aVoid) {
        accessoryStore.refreshLocation(item.getAccessoryId());
        locationStore.updateGeofenceState(item.getAccessoryId(), item.isLocationOptIn());
        callback.onSuccess(aVoid);
    }

    /**
     * Failure of the opt-in call on the geofence path: the location saved or uploaded earlier is
     * kept, and only the geofence state is set to false.
     */
    private boolean rollbackLocation(String accessoryId, String accountId,
                                     LocationFailureCallback errorCallback, LogiError error) {
        locationStore.updateGeofenceState(accessoryId, false);
        reportFailure(accountId, accessoryId, errorCallback);
        return true;
    }

    /**
     * Second step on the geofence path. The geofence state takes the config's enabled flag, which
     * is true here because updateGeofence returns early for disabled configs. The device rules are
     * saved after that.
     */
    private void applyGeofenceEnabled(final String accessoryId, final GeofenceSettingsConfig item,
                                      final String deviceId, final String accountId,
                                      final SuccessCallback<Void> callback,
                                      final LocationFailureCallback errorCallback, Void aVoid) {
        locationStore.updateGeofenceState(accessoryId, item.isEnabled());
        saveGeofenceRules(accessoryId, deviceId, accountId, callback, errorCallback);
    }

    /**
     * Failure to save device rules: nothing is undone, so the geofence state already set stays
     * enabled.
     */
    private boolean onRulesFailure(String accountId, String accessoryId,
                                   LocationFailureCallback errorCallback, LogiError error) {
        reportFailure(accountId, accessoryId, errorCallback);
        return true;
    }

    private static void finish(SuccessCallback<Void> callback, Void aVoid) {
        callback.onSuccess(aVoid);
    }

    /**
     * Failure report for the geofence path: the version upgrade and the service restart both
     * happen before the caller's callback runs.
     */
    private void reportFailure(String accountId, String accessoryId,
                               LocationFailureCallback errorCallback) {
        locationStore.upgradeGeofenceVersion();
        locationStore.restartGeofenceService();
        errorCallback.accept(accountId, accessoryId);
    }

    private void reportStatusFailure(String accountId, String accessoryId,
                                     LocationFailureCallback errorCallback) {
        locationStore.restartGeofenceService();
        errorCallback.accept(accountId, accessoryId);
    }

    /**
     * Adapter so the upload's success lambda can continue into updateGeofence; the Void result is
     * dropped.
     */
    private void continueGeofence(String accessoryId, String deviceId, String accountId,
                                  GeofenceSettingsConfig item, SuccessCallback callback,
                                  LocationFailureCallback errorCallback, Void aVoid) {
        updateGeofence(accessoryId, deviceId, accountId, item, callback, errorCallback);
    }

    private void updateGeofence(String accessoryId, String deviceId, String accountId,
                                GeofenceSettingsConfig item, SuccessCallback<Void> callback,
                                LocationFailureCallback errorCallback) {
        // Disabled configs skip the opt-in call, the geofence state change and the rule save, yet
        // syncGeofence has already saved or uploaded their location by this point.
        if (!item.isEnabled()) {
            callback.onSuccess(null);
            return;
        }
        // item.isEnabled() is always true at this point, so the opt-in is set to true.
        locationStore.setLocationOptIn(accessoryId, deviceId, item.isEnabled(),
                aVoid
                        -> applyGeofenceEnabled(accessoryId, item, deviceId, accountId,
                        callback, errorCallback, aVoid),
                error -> rollbackLocation(accessoryId, accountId, errorCallback, error));
    }

    private void fetchAccessoryLocation(AccessoryLocationData geofenceAccessoryLocationData,
                                        String deviceId, String accessoryId,
                                        String accountId, GeofenceSettingsConfig item,
                                        SuccessCallback<Void> callback,
                                        LocationFailureCallback errorCallback) {
        // Mapped with the target device id, then uploaded; on success the chain continues into
        // updateGeofence.
        AccessoryLocation location = locationMapper.map(geofenceAccessoryLocationData, deviceId);
        accessoryStore.uploadLocation(accessoryId, location,
                aVoid -> continueGeofence(accessoryId, deviceId, accountId, item,
                        callback, errorCallback, aVoid),
                error -> rollbackAccessory(accessoryId, accountId, errorCallback, error));
    }


    private void saveGeofenceRules(String accessoryId, String deviceId, String accountId,
                                   SuccessCallback<Void> callback,
                                   LocationFailureCallback errorCallback) {
        // A fresh builder per call; the rules are built from only the device and accessory ids.
        DeviceLocationRules rules = new LocationRulesBuilder().buildRules(deviceId, accessoryId);
        // Saving the rules is the last step for an accessory on this path, and finish is what
        // advances the chain.
        locationRulesRepository.saveDeviceRules(rules,
                aVoid -> finish(callback, aVoid),
                error -> onRulesFailure(accountId, accessoryId, errorCallback, error));
    }

    private void syncGeofence(final Iterator<GeofenceSettingsConfig> iterator,
                              final String deviceId, final String accountId,
                              final SuccessCallback<Void> callback,
                              final LocationFailureCallback errorCallback) {
        if (iterator.hasNext()) {
            GeofenceSettingsConfig item = iterator.next();
            AccessoryLocationData geofenceAccessoryLocationData = item.getAccessoryLocationData();
            String accessoryId = geofenceAccessoryLocationData.getAccessoryId();

            // An accessory that already has a location keeps it; otherwise the geofence data is uploaded.
            AccessoryLocation accessoryLocation = accessoryRepository.getAccessory(accessoryId).getLocation();
            // Only this branch uses saveLocation, which takes no callbacks, so an accessory on
            // this branch can only fail later, inside updateGeofence.
            if (accessoryLocation != null && !accessoryLocation.isEmpty()) {
                accessoryStore.saveLocation(accessoryId, accessoryLocation);
                updateGeofence(accessoryId, deviceId, accountId, item, callback, errorCallback);
                return;
            }

            fetchAccessoryLocation(geofenceAccessoryLocationData, deviceId, accessoryId,
                    accountId, item, callback, errorCallback);
        } else {
            // Reached only when the first call finds an empty filtered list; the callback then
            // upgrades the version, restarts the service and completes.
            callback.onSuccess(null);
        }
    }

    private void startGeofenceSync(List<GeofenceSettingsConfig> geofenceSettings,
                                   LocationSyncRequest request, String deviceId,
                                   String accountId) {

        LocationCompletionCallback completionCallback = request.completionCallback;
        LocationFailureCallback errorCallback = request.errorCallback;
        List<String> accessories = request.accessoryIds;

        AccountSettingsConfiguration settings = request.settings;

        final List<GeofenceSettingsConfig> forUpdate = new ArrayList<>();
        for (GeofenceSettingsConfig item : geofenceSettings) {
            // Configs without location data are dropped silently: they neither sync nor clear
            // anything.
            if (item.getAccessoryLocationData() == null) {
                continue;
            }
            String accessoryId = item.getAccessoryLocationData().getAccessoryId();
            // Filtering has side effects: an accessory outside the request has its stored location
            // removed right away, before any other step, and it stays removed even if the sync
            // later fails.
            if (!request.accessoryIds.contains(accessoryId)) {
                accessoryStore.removeLocation(accessoryId);
                continue;
            }
            forUpdate.add(item);
        }

        final Iterator<GeofenceSettingsConfig> iterator = forUpdate.iterator();
        // Same chaining pattern as the status path, except that the final branch also upgrades the
        // geofence version before restarting the service.
        SuccessCallback<Void> callback = new SuccessCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (iterator.hasNext()) {
                    syncGeofence(iterator, deviceId, accountId, this, errorCallback);
                } else {
                    locationStore.upgradeGeofenceVersion();
                    locationStore.restartGeofenceService();
                    completionCallback.accept(settings, deviceId, accessories);
                }
            }
        };
        syncGeofence(iterator, deviceId, accountId, callback, errorCallback);
    }

    private void syncDeviceStatus(Iterator<DeviceLocationStatus> iterator,
                                  String deviceId, String accountId,
                                  SuccessCallback<Void> callback,
                                  LocationFailureCallback errorCallback) {
        if (iterator.hasNext()) {
            DeviceLocationStatus item = iterator.next();
            locationStore.setLocationOptIn(item.getAccessoryId(),
                    deviceId, item.isLocationOptIn(),
                    aVoid -> applyDeviceStatus(item, callback, aVoid),
                    error -> onStatusFailure(accountId, item, errorCallback, error));
        } else {
            callback.onSuccess(null);
        }
    }

    private void startDeviceStatusSync(List<DeviceLocationStatus> locationStatusList,
                                       LocationSyncRequest request, String deviceId,
                                       String accountId) {

        LocationCompletionCallback completionCallback = request.completionCallback;
        LocationFailureCallback errorCallback = request.errorCallback;
        List<String> accessories = request.accessoryIds;
        AccountSettingsConfiguration settings = request.settings;

        // Statuses of requested accessories are sent, whether opted in or opted out.
        List<DeviceLocationStatus> forUpdate = new ArrayList<>();
        // The filter keeps list order, so accessories are processed in the order the configuration
        // lists them; both opted-in and opted-out statuses pass.
        for (DeviceLocationStatus item : locationStatusList) {
            if (request.accessoryIds.contains(item.getAccessoryId())) {
                forUpdate.add(item);
            }
        }

        final Iterator<DeviceLocationStatus> iterator = forUpdate.iterator();
        SuccessCallback<Void> callback = new SuccessCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (iterator.hasNext()) {
                    syncDeviceStatus(iterator, deviceId, accountId, this, errorCallback);
                } else {
                    // Only a restart here; the geofence version is upgraded only on the geofence
                    // path.
                    locationStore.restartGeofenceService();
                    completionCallback.accept(settings, deviceId, accessories);
                }
            }
        };
        syncDeviceStatus(iterator, deviceId, accountId, callback, errorCallback);
    }

    /**
     * request.settings must be non-null, since the account id and statuses are read from it before
     * any check.
     */
    protected void sync(LocationSyncRequest request) {

        String deviceId = request.deviceId;
        String accountId = request.settings.getAccountId();
        List<DeviceLocationStatus> locationStatusList = request.settings.getDeviceLocationStatuses();
        AccountSettingsConfiguration settings = request.settings;
        List<String> accessories = request.accessoryIds;
        LocationCompletionCallback completionCallback = request.completionCallback;

        List<GeofenceSettingsConfig> configurations
                = settings.getGeofenceSettingsConfig();

        // The status path wins whenever statuses exist, and geofence settings are then ignored;
        // for example, with two statuses and three geofence configs, only the two statuses are
        // sent.
        if (locationStatusList != null && !locationStatusList.isEmpty()) {
            startDeviceStatusSync(locationStatusList, request, deviceId, accountId);
        } else {
            // Completing here sends nothing and leaves the geofence service untouched; the legacy
            // check only matters when there are no statuses.
            if (configurations == null || configurations.isEmpty() || locationStore.isLegacyGeofence()) {
                completionCallback.accept(settings, deviceId, accessories);
                return;
            }
            startGeofenceSync(configurations, request, deviceId, accountId);
        }
    }

    public interface LocationFailureCallback {
        void accept(String accountId, String accessoryId);
    }

    public interface LocationCompletionCallback {
        void accept(AccountSettingsConfiguration settingsConfiguration,
                    String deviceId, List<String> accessoryIds);
    }

    static class LocationSyncRequest extends SyncRequest {
        AccountSettingsConfiguration settings;
        String deviceId;
        List<String> accessoryIds;
        LocationFailureCallback errorCallback;
        LocationCompletionCallback completionCallback;

        LocationSyncRequest(AccountSettingsConfiguration settings,
                            String deviceId, List<String> accessoryIds,
                            LocationFailureCallback errorCallback,
                            LocationCompletionCallback completionCallback) {
            this.settings = settings;
            this.deviceId = deviceId;
            this.accessoryIds = accessoryIds;
            this.errorCallback = errorCallback;
            this.completionCallback = completionCallback;
        }
    }

}
