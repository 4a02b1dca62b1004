/*
 * Declares the Retrofit 1 REST endpoints for accessories, their commands, nodes, the setup check
 * and firmware lookups. Each void method with a trailing Callback runs asynchronously and delivers
 * its parsed result there. findNodeForAccessory also has a form that returns its Node directly,
 * and putConfiguration returns a LiveData instead of taking a callback. All calls except the setup
 * check carry the token in an Authorization header. Path templates are built from the string
 * constants below, so a renamed placeholder must still match its @Path name.
 */
package com.garnelix.circle.data.network.accessory;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.network.accessory.models.AccessoriesOrder;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.AccessoryOnBoardingInfo;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;
import com.garnelix.circle.data.network.accessory.models.Node;
import com.garnelix.circle.data.network.accessory.models.comands.AccessoryCommand;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;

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
import retrofit.http.Query;

public interface AccessoryServiceApi {
    String SERVICE_URI = "/api/accessories/";
    String NODE_SERVICE_URI = "/api/nodes/";
    String ACCESSORY_ID = "accessory-id";
    String ACCESSORY_ID_PATH = "/api/accessories/{" + ACCESSORY_ID + "}";
    String ACCESSORY_ID_COMMANDS_PATH = ACCESSORY_ID_PATH + "/commands";
    String COMMAND_ACTION_ID = "actionid";
    String SERVICE_ON_BOARDING_INFO = "/api/check/setup";
    String CREATE_ACCESSORY_URI = "/api/accessories";
    String ACCESSORY_MODEL = "model";
    String FW_VERSION_API_PATH = "/api/accessories/firmware/";
    String ACCESSORY_FW = "currentFirmware";
    String MAC_ADDRESS_PARAM = "mac";
    String FW_VERSION = "version";
    String ACCESSORY_ID_PARAM = "accessoryId";

    /**
     * Same URL as the overload below; without the include query the body is parsed as plain
     * Accessory objects.
     */
    @GET(SERVICE_URI)
    void listAccessories(@Header("Authorization") String token, Callback<List<Accessory>> callback);

    /**
     * Adds an include query value and parses the body as ExtendedAccessoryInfo instead of
     * Accessory.
     */
    @GET(SERVICE_URI)
    void listAccessories(@Header("Authorization") String token, @Query("include") String includeExtended, Callback<List<ExtendedAccessoryInfo>> callback);

    @GET(ACCESSORY_ID_PATH)
    void getAccessoryById(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, Callback<Accessory> callback);

    @GET(ACCESSORY_ID_PATH)
    void getAccessoryById(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, @Query("include") String includeExtended, Callback<ExtendedAccessoryInfo> callback);

    /**
     * This method and putConfiguration send a Configuration to the same PUT URL and differ only in
     * how the result is delivered.
     */
    @PUT(ACCESSORY_ID_PATH)
    void updateAccessoryConfiguration(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, @Body Configuration config, Callback<Void> callback);

    @PUT(ACCESSORY_ID_PATH)
    LiveData<Response> putConfiguration(@Header("Authorization") String authorization, @Path(ACCESSORY_ID) String accessoryId, @Body Configuration body);

    @POST(ACCESSORY_ID_COMMANDS_PATH)
    void sendCommandToAccessory(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, @Body AccessoryCommand command, Callback<Void> callback);

    /**
     * Resolves to "/api/accessories/{accessory-id}/commands/{actionid}", so both the accessory id
     * and the command's action id must be given.
     */
    @GET(ACCESSORY_ID_COMMANDS_PATH + "/{" + COMMAND_ACTION_ID + "}")
    void getCommandStatus(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, @Path(COMMAND_ACTION_ID) String actionId, Callback<CommandStateResponse> callback);

    /**
     * Takes no Authorization header; the accessory is named only by the mac query value.
     */
    @GET(SERVICE_ON_BOARDING_INFO)
    void getOnBoardingInfo(@Query("mac") String macAddress, Callback<AccessoryOnBoardingInfo> callback);

    @GET(NODE_SERVICE_URI + "{" + ACCESSORY_ID + "}")
    void findNodeForAccessory(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId, Callback<Node> callback);

    /**
     * Blocking twin of the method above: Retrofit 1 performs the request on the calling thread and
     * returns the parsed Node, so it cannot be called from the Android main thread.
     */
    @GET(NODE_SERVICE_URI + "{" + ACCESSORY_ID + "}")
    Node findNodeForAccessory(@Header("Authorization") String token, @Path(ACCESSORY_ID) String accessoryId);

    /**
     * The mac, model and version values go into the query string, e.g. MAC "aa", model "m1" and
     * firmware "2.0" post to "/api/accessories?mac=aa&model=m1&version=2.0", with body sent as the
     * request body.
     */
    @POST(CREATE_ACCESSORY_URI)
    void createAccessory(@Header("Authorization") String token,
                         @Body String body,
                         @Query(MAC_ADDRESS_PARAM) String macAddress,
                         @Query(ACCESSORY_MODEL) String modelNumber,
                         @Query(FW_VERSION) String firmwareVersion,
                         Callback<Void> callback);

    @GET(FW_VERSION_API_PATH + "{" + ACCESSORY_MODEL + "}/all")
    void getAvailableFirmwares(@Header("Authorization") String token, @Path(ACCESSORY_MODEL) String modelNumber,
                               Callback<List<FirmwareInfoResponse>> callback);

    /**
     * With model "m1" and current firmware "2.0" the path is
     * "/api/accessories/firmware/m1/current/2.0", followed by the mac and accessoryId query
     * values.
     */
    @GET(FW_VERSION_API_PATH + "{" + ACCESSORY_MODEL + "}/current/{" + ACCESSORY_FW + "}")
    void getNextFirmware(@Header("Authorization") String token,
                         @Path(ACCESSORY_MODEL) String modelNumber,
                         @Path(ACCESSORY_FW) String currentFirmwareVersion,
                         @Query(MAC_ADDRESS_PARAM) String macAddress,
                         @Query(ACCESSORY_ID_PARAM) String accessoryId,
                         Callback<FirmwareInfoResponse> callback);

    @POST("/api/accessories/sort")
    void updateAccessoriesOrder(@Header("Authorization") String token, @Body AccessoriesOrder order, Callback<Void> callback);

    /**
     * Unlike the other calls, the accessory id comes before the token here, so callers must pass
     * the arguments in this order.
     */
    @DELETE(ACCESSORY_ID_PATH)
    void deleteAccessory(@Path(ACCESSORY_ID) String accessoryId, @Header("Authorization") String authToken, Callback<Void> callback);
}
