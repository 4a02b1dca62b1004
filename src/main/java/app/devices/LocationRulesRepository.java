/*
 * Keeps per-accessory global location rules and per-device rules in two local caches, fed by
 * LocationManager requests. Fetch methods write the server result to the cache before calling
 * back. Save methods send the rules first and write the cache only after the server accepts them.
 * The get methods read the caches, and the remove methods clear cache entries, without any
 * request. Error handlers pass the error to the caller's error callback and return true, whatever
 * that callback returns.
 */
package app.devices;

import app.database.DeviceLocationRulesRepository;
import app.database.GlobalRulesRepository;

import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.manager.interfaces.ErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.List;

public class LocationRulesRepository {

    private LocationManager locationManager;

    private GlobalRulesRepository globalRulesCache;

    private DeviceLocationRulesRepository deviceRulesCache;

    public LocationRulesRepository(LocationManager locationManager, GlobalRulesRepository globalRulesCache, DeviceLocationRulesRepository deviceRulesCache) {
        this.locationManager = locationManager;
        this.globalRulesCache = globalRulesCache;
        this.deviceRulesCache = deviceRulesCache;
    }

    public void fetchDeviceRules(String accountId,
                                 final String accessoryId,
                                 final DeviceRulesCallback callback,
                                 final GlobalRulesCallback globalCallback,
                                 LogiErrorCallback errorCallback) {
        // The global fetch starts first, but the two requests are independent: their callbacks may
        // arrive in either order, and errorCallback is called once for each request that fails.
        fetchGlobalRules(accountId, globalCallback, errorCallback);

        locationManager.getDeviceRules(accountId, accessoryId, new LogiResultCallback<DeviceLocationRules>() {
            @Override
            public void onSuccess(DeviceLocationRules result) {
                // Cached before the callback, so code run from the callback can read the new rules
                // from the cache.
                deviceRulesCache.save(result);
                callback.onDeviceRules(result);
            }

            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return true;
            }
        });
    }

    public void fetchGlobalRules(String accountId,
                                 final GlobalRulesCallback callback,
                                 LogiErrorCallback errorCallback) {
        locationManager.getGlobalRules(accountId, new LogiResultCallback<GlobalLocationRules>() {
            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return true;
            }

            @Override
            public void onSuccess(GlobalLocationRules result) {
                globalRulesCache.save(result);
                callback.onGlobalRules(result);
            }
        });
    }

    /**
     * Looks up cached global rules for each id in the array through findAllByAccessoryIds.
     */
    public List<GlobalLocationRules> getGlobalRules(String[] accountIds) {
        return globalRulesCache.findAllByAccessoryIds(accountIds);
    }

    public List<DeviceLocationRules> getDeviceRules(String accessoryId) {
        return deviceRulesCache.findAllByDevice(accessoryId);
    }

    public DeviceLocationRules getCachedDeviceRules(String accessoryId, String deviceId) {
        return deviceRulesCache.findRules(accessoryId, deviceId);
    }

    public GlobalLocationRules getCachedGlobalRules(String accessoryId) {
        return globalRulesCache.findByAccessoryId(accessoryId);
    }

    public void saveDeviceRules(final DeviceLocationRules rules,
                                final SuccessCallback<Void> successCallback,
                                final ErrorCallback<LogiError> errorCallback) {
        // The accessory and device ids are taken from the rules object itself, so they must be set
        // before calling.
        locationManager.putDeviceRules(rules.getAccessoryId(), rules.getDeviceId(), rules, new LogiResultCallback<Void>() {
            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return true;
            }

            @Override
            public void onSuccess(Void result) {
                // The cache is written only after the server accepts the rules; on error it keeps
                // the previous entry.
                deviceRulesCache.save(rules);
                successCallback.onSuccess(result);
            }
        });
    }

    public void saveGlobalRules(final GlobalLocationRules rules,
                                final SuccessCallback<Void> successCallback,
                                final ErrorCallback<LogiError> errorCallback) {
        locationManager.putGlobalRules(rules.getAccessoryId(), rules, new LogiResultCallback<Void>() {

            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return true;
            }

            @Override
            public void onSuccess(Void ignore) {
                // The cache is written only after the server accepts the rules; on error it keeps
                // the previous entry.
                globalRulesCache.save(rules);
                successCallback.onSuccess(ignore);
            }
        });
    }

    /**
     * Local only: the server copy of these rules is not changed.
     */
    public void removeDeviceRules(String accessoryId, String deviceId) {
        deviceRulesCache.deleteRules(accessoryId, deviceId);
    }

    public void removeGlobalRules(String accessoryId) {
        globalRulesCache.deleteByAccessoryId(accessoryId);
    }

    /**
     * Receives fetched device rules after they have been cached.
     */
    public interface DeviceRulesCallback {
        void onDeviceRules(DeviceLocationRules rules);
    }

    public interface GlobalRulesCallback {
        void onGlobalRules(GlobalLocationRules rules);
    }
}
