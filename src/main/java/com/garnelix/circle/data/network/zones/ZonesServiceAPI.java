/*
 * Retrofit 1 declaration of the zones lookup: a GET whose path embeds the accessory id and whose
 * Authorization header carries the token.
 */
package com.garnelix.circle.data.network.zones;

import com.garnelix.circle.domain.model.notifications.Zones;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface ZonesServiceAPI {
    String SERVICE_URI = "/api/accessories/";
    String ACCESSORY_ID = "accessory-id";

    /**
     * The constants join into /api/accessories/{accessory-id}/zones, and Retrofit fills the
     * placeholder from the accessoryId argument.
     */
    @GET(SERVICE_URI + "{" + ACCESSORY_ID + "}" + "/zones")
    void getAccessoryZones(@Header("Authorization") String authToken,
                                 @Path(ACCESSORY_ID) String accessoryId,
                                 Callback<Zones> callback);
}
