/*
 * Wraps each location REST call in the same chain: a LogiServiceResponseSimpleHandler built from a
 * status code and the caller's callback, wrapped in a CancelableCallback that is handed to
 * LocationServiceApi. Each request sends the token AccountManager returns at the moment the method
 * runs. Reads pass 200 and writes pass 204 with a Void callback. Most methods return a
 * CancelableRequest around the same callback; the four rules methods return nothing, so callers
 * get no handle for those calls from this class.
 */
package com.garnelix.circle.data.network.location;

import a7.n_2;

import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.data.network.location.model.LocationOptInParameters;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.List;

public class LocationManager {

    /**
     * Package-private and not final; in the code shown, only the constructor assigns it.
     */
    LocationServiceApi locationServiceApi;

    AccountManager accountManager;

    /**
     * Both collaborators are supplied from outside; LocationManager_Factory is one caller that
     * provides them.
     */
    public LocationManager(AccountManager accountManager, LocationServiceApi api) {
        this.locationServiceApi = api;
        this.accountManager = accountManager;
    }

    /**
     * The handler receives requestCallback directly, with no delegate converting the result, so
     * the callback's type must equal the response type AccessoryLocation.
     */
    public CancelableRequest getAccessoryLocation(String accessoryId, LogiResultCallback<AccessoryLocation> requestCallback) {
        LogiServiceResponseSimpleHandler<AccessoryLocation> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200, requestCallback);

        CancelableCallback<AccessoryLocation> callback = new CancelableCallback<>(simpleHandler);

        locationServiceApi.getAccessoryLocation(accessoryId, accountManager.getAuthenticationToken(), callback);
        // The call has already been dispatched when this returns, since the API method only takes
        // a callback; the returned handle wraps that same callback.
        return new CancelableRequest<>(callback);
    }

    public CancelableRequest updateAccessoryLocation(String accessoryId, AccessoryLocation accessoryLocation, LogiResultCallback<Void> requestCallback) {
        LogiServiceResponseSimpleHandler<Void> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(204, requestCallback);

        CancelableCallback<Void> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.updateAccessoryLocation(accessoryId, accountManager.getAuthenticationToken(), accessoryLocation, callback);
        return new CancelableRequest<>(callback);
    }

    public void getDeviceRules(String accessoryId, String deviceId, LogiResultCallback<DeviceLocationRules> requestCallback) {
        LogiServiceResponseSimpleHandler<DeviceLocationRules> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200,  requestCallback);
        CancelableCallback<DeviceLocationRules> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.getDeviceRules(accessoryId,deviceId, accountManager.getAuthenticationToken(), callback);
    }

    /**
     * cameraId fills the deviceid path segment; getDeviceRules passes the same identifier under
     * the name deviceId.
     */
    public void putDeviceRules(String accessoryId, String cameraId, DeviceLocationRules rules, LogiResultCallback<Void> requestCallback) {
        LogiServiceResponseSimpleHandler<Void> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(204, requestCallback);
        CancelableCallback<Void> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.putDeviceRules(accessoryId, cameraId, accountManager.getAuthenticationToken(), rules, callback);
    }

    public void getGlobalRules(String accessoryId, LogiResultCallback<GlobalLocationRules> requestCallback) {
        LogiServiceResponseSimpleHandler<GlobalLocationRules> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200, requestCallback);
        CancelableCallback<GlobalLocationRules> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.getGlobalRules(accessoryId, accountManager.getAuthenticationToken(), callback);
    }

    public void putGlobalRules(String accessoryId,  GlobalLocationRules rules, LogiResultCallback<Void> requestCallback) {
        LogiServiceResponseSimpleHandler<Void> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(204, requestCallback);
        CancelableCallback<Void> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.putGlobalRules(accessoryId, accountManager.getAuthenticationToken(), rules, callback);
    }

    public CancelableRequest updateDeviceLocationStatus(String accessoryId, String deviceId, boolean withinFence, LogiResultCallback<Void> requestCallback) {
        LogiServiceResponseSimpleHandler<Void> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(204, requestCallback);
        CancelableCallback<Void> callback = new CancelableCallback<>(simpleHandler);
        // The body is a new n_2 on which z is called once with the FIELD_WITHIN_FENCE key and the
        // flag, whereas setDeviceLocationOptIn sends a typed LocationOptInParameters object
        // instead.
        n_2 body = new n_2();
        body.z(LocationServiceApi.FIELD_WITHIN_FENCE, withinFence);
        locationServiceApi.updateDeviceLocationStatus(accessoryId, deviceId, accountManager.getAuthenticationToken(), body, callback);
        return new CancelableRequest<>(callback);

    }

    /**
     * The List<DeviceLocationStatus> type has to be the same on the handler, the callback and the
     * API method for this chain to compile.
     */
    public CancelableRequest getAllDevicesLocations(String accessoryId, LogiResultCallback<List<DeviceLocationStatus>> requestCallback) {
        LogiServiceResponseSimpleHandler<List<DeviceLocationStatus>> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200, requestCallback);
        CancelableCallback<List<DeviceLocationStatus>> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.getAllDevicesLocations(accessoryId, accountManager.getAuthenticationToken(), callback);
        return new CancelableRequest<>(callback);
    }

    public CancelableRequest setDeviceLocationOptIn(String accessoryId, String deviceId, boolean locationOptIn, LogiResultCallback<Void> requestCallback) {
        // Only locationOptIn is set on the parameters object before it becomes the request body.
        LocationOptInParameters locationOptInParameters = new LocationOptInParameters();
        locationOptInParameters.locationOptIn = locationOptIn;
        LogiServiceResponseSimpleHandler<Void> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(204, requestCallback);
        CancelableCallback<Void> callback = new CancelableCallback<>(simpleHandler);
        locationServiceApi.setDeviceLocationOptIn(accessoryId, deviceId, accountManager.getAuthenticationToken(), locationOptInParameters, callback);
        return new CancelableRequest<>(callback);
    }

}
