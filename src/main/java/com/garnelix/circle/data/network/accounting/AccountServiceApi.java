/*
 * Retrofit interface for the account endpoints: authorization, account create, read, update and
 * delete, device registrations, per-accessory notification settings, accessory assignment,
 * verification email, self check and test pushes. Every method except one authorizeUser overload
 * returns void and reports its result through a Callback. Each path is built from the constants
 * below, and each {placeholder} is filled from the @Path argument with the same name. The caller
 * supplies the Authorization header on each call: the parameter is named basicAuth for deletion of
 * authorization, account creation and the self check, and oAuth elsewhere.
 */
package com.garnelix.circle.data.network.accounting;

import com.garnelix.circle.data.network.accounting.models.AccessoryReassignment;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.accounting.models.AccountCreation;
import com.garnelix.circle.data.network.accounting.models.AccountCredentials;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.accounting.models.TestNotification;
import com.garnelix.circle.data.network.accounting.models.UpdateUserRequest;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/** Defines the Circle cloud services for account management. */
public interface AccountServiceApi {
    /**
     * Ends in a slash so the suffixes below can be appended directly; for example, SERVICE_URI +
     * "{id}/devices/" becomes "/api/accounts/{id}/devices/".
     */
    String SERVICE_URI = "/api/accounts/";
    String AUTH_API_PATH = SERVICE_URI + "authorization/";
    String ASSIGN_API_PATH = SERVICE_URI + "assignment/";
    String CHECK_ACCOUNT = SERVICE_URI + "self/";

    /**
     * Callback<Void> carries only success or failure, with no response body to read.
     */
    @POST(AUTH_API_PATH)
    void authorizeUser(@Body AccountCredentials accountCredentials, Callback<Void> callback);

    /**
     * Synchronous overload: because it returns a value, Retrofit runs the request on the calling
     * thread and blocks until the Response arrives.
     */
    @POST(AUTH_API_PATH)
    Response authorizeUser(@Body AccountCredentials accountCredentials);

    @DELETE(AUTH_API_PATH)
    void deleteAuthorization(@Header("Authorization") String basicAuth, Callback<Void> callback);

    /**
     * Sends the new account as JSON and returns the created Account through the callback.
     */
    @POST(SERVICE_URI)
    void createAccount(@Header("Authorization") String basicAuth, @Body AccountCreation account,
                       Callback<Account> callback);

    @GET(SERVICE_URI + "{id}")
    void getAccount(@Path("id") String id, @Header("Authorization") String oAuth,
                    Callback<Account> callback);

    @GET(SERVICE_URI + "{id}/devices/")
    void getAllRegisteredDevices(
            @Path("id") String accountId,
            @Header("Authorization") String oAuth,
            Callback<List<RegisteredDevice>> callback);

    @POST(SERVICE_URI + "{id}/devices")
    void registerForNotifications(
            @Path("id") String accountId,
            @Header("Authorization") String oAuth,
            @Body DeviceRegistration deviceRegistration,
            Callback<Void> callback);

    @PUT(SERVICE_URI + "{id}/devices/{device_id}/notifications/{accessory_id}")
    void updateAccessoryRegistrationForNotifications(
            @Path("id") String accountId,
            @Path("device_id") String deviceId,
            @Path("accessory_id") String accessoryId,
            @Header("Authorization") String oAuth,
            @Body NotificationsConfiguration notificationsConfiguration,
            Callback<Void> callback);

    @GET(SERVICE_URI + "{id}/devices/{device_id}/notifications/{accessory_id}")
    void getAccessoryNotificationsConfiguration(
            @Path("id") String accountId,
            @Path("device_id") String deviceId,
            @Path("accessory_id") String accessoryId,
            @Header("Authorization") String oAuth,
            Callback<NotificationsConfiguration> callback);

    @GET(SERVICE_URI + "{id}/devices/{device_id}/notifications")
    void getAllNotificationsConfigurations(
            @Path("id") String accountId,
            @Path("device_id") String deviceId,
            @Header("Authorization") String oAuth,
            Callback<List<NotificationsConfiguration>> callback);

    @PUT(SERVICE_URI + "{id}/devices/{deviceId}")
    void updateDeviceRegistration(
            @Path("id") String accountId,
            @Path("deviceId") String deviceId,
            @Header("Authorization") String oAuth,
            @Body DeviceRegistration deviceRegistration,
            Callback<Void> callback);

    @DELETE(SERVICE_URI + "{id}/devices/{deviceId}")
    void unRegisterForNotifications(
            @Path("id") String accountId,
            @Path("deviceId") String deviceId,
            @Header("Authorization") String oAuth,
            Callback<Void> callback);

    @DELETE(SERVICE_URI + "{id}")
    void deleteAccount(@Path("id") String id, @Header("Authorization") String oAuth,
                       Callback<Void> callback);

    @PUT(SERVICE_URI + "{id}")
    void updateAccount(@Path("id") String id, @Header("Authorization") String oAuth,
                       @Body UpdateUserRequest updateRequest, Callback<Void> callback);

    /**
     * Resolves to "/api/accounts/assignment/{accessory_id}" and does not use the account id.
     */
    @PUT(ASSIGN_API_PATH + "{accessory_id}")
    void assignAccessory(@Path("accessory_id") String accessoryID,
                         @Header("Authorization") String oAuth,
                         @Body AccessoryReassignment assignment,
                         Callback<Void> callback);

    /**
     * Sends the lang string as the whole request body.
     */
    @POST(SERVICE_URI + "{id}/verify")
    void resendEmailForAccountConfirmation(@Path("id") String id,
                                           @Header("Authorization") String oAuth,
                                           @Body String lang,
                                           Callback<Void> callback);

    /**
     * Targets "/api/accounts/self/", so the account is identified only by the Authorization header
     * and no id is needed.
     */
    @GET(CHECK_ACCOUNT)
    void checkAccount(@Header("Authorization") String basicAuth, Callback<Account> callback);

    /**
     * Asks the service to push the given test notification for account id, with the result
     * reported only as success or failure.
     */
    @POST(SERVICE_URI + "{id}/push")
    void postTestNotification(@Path("id") String id,
                              @Header("Authorization") String oAuth,
                              @Body TestNotification testNotification,
                              Callback<Void> callback);
}
