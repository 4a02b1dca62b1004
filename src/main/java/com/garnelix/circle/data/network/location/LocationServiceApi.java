/*
 * Declares the asynchronous Retrofit calls behind LocationManager, each under
 * /api/accessories/{id}/ and each sending the given token verbatim in the Authorization header.
 * Results or failures arrive through the trailing Callback argument rather than a return value.
 * Writes are PUTs whose @Body object is serialized as the request body and whose callback is typed
 * Void.
 */
package com.garnelix.circle.data.network.location;

import a7.n_2;

import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.data.network.location.model.LocationOptInParameters;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface LocationServiceApi {

    /**
     * Paths are built by string concatenation, so this trailing slash is the separator before
     * {id}; e.g. id a1 on getAccessoryLocation gives /api/accessories/a1/location/.
     */
    String SERVICE_URI = "/api/accessories/";
    /**
     * LocationManager uses this as the key when it builds the device status body.
     */
    String FIELD_WITHIN_FENCE = "withinFence";

    @GET(SERVICE_URI + "{id}/location/")
    void getAccessoryLocation(@Path("id") String accId, @Header("Authorization") String authToken, Callback<AccessoryLocation> callback);

    @PUT(SERVICE_URI + "{id}/location/")
    void updateAccessoryLocation(@Path("id") String accId, @Header("Authorization") String authToken, @Body AccessoryLocation location, Callback<Void> callback);

    @GET(SERVICE_URI + "{id}/location/rules/devices/{deviceid}")
    void getDeviceRules(@Path("id") String accId, @Path("deviceid") String cameraId, @Header("Authorization") String authToken, Callback<DeviceLocationRules> callback);

    @PUT(SERVICE_URI + "{id}/location/rules/devices/{deviceid}")
    void putDeviceRules(@Path("id") String accId, @Path("deviceid") String cameraId, @Header("Authorization") String authToken, @Body DeviceLocationRules location, Callback<Void> callback);

    /**
     * Global rules use one path for both PUT and GET, differing only in HTTP method.
     */
    @PUT(SERVICE_URI + "{id}/location/rules/")
    void putGlobalRules(@Path("id") String accId, @Header("Authorization") String authToken, @Body GlobalLocationRules location, Callback<Void> callback);

    @GET(SERVICE_URI + "{id}/location/rules/")
    void getGlobalRules(@Path("id") String accId, @Header("Authorization") String authToken, Callback<GlobalLocationRules> callback);

    @PUT(SERVICE_URI + "{id}/location/status/devices/{deviceId}/")
    void updateDeviceLocationStatus(@Path("id") String accessoryId, @Path("deviceId") String deviceId, @Header("Authorization") String authToken, @Body n_2 status, Callback<Void> callback);

    @GET(SERVICE_URI + "{id}/location/devices/")
    void getAllDevicesLocations(@Path("id") String accessoryId, @Header("Authorization") String authToken, Callback<List<DeviceLocationStatus>> callback);

    /**
     * The same path pattern as the status call above but under devices/ with no trailing slash;
     * only the body type distinguishes the payload.
     */
    @PUT(SERVICE_URI + "{id}/location/devices/{deviceId}")
    void setDeviceLocationOptIn(@Path("id") String accId, @Path("deviceId") String cameraId, @Header("Authorization") String authToken, @Body LocationOptInParameters locationParams, Callback<Void> callback);
}
