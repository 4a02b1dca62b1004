/*
 * Declares the Retrofit GET call for an accessory's media map. The auth token goes in the
 * Authorization header, and the optional time bounds are sent as query parameters.
 */
package com.garnelix.circle.data.network.mediamap;

import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;

import java.util.Map;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface MediaMapServiceApi {

    /* Service URI */
    String ACCESSORY_MEDIAMAP_SERVICE_URI = "/api/accessories/";

    /* HEADER AND PATH PARAMs */
    String HEADER_AUTHENTICATE_TOKEN = "Authorization";
    String ACCESSORY_ID = "accessory_id";

    String START_TIME_OPTION = "starttime";
    String END_TIME_OPTION = "endtime";

    /**
     * For accessory id "abc" the path becomes /api/accessories/abc/mediamap, and each map entry,
     * such as starttime, is added as a query parameter.
     */
    @GET(ACCESSORY_MEDIAMAP_SERVICE_URI + "{" + ACCESSORY_ID + "}" + "/mediamap")
    void getAccessoryMediaMap(
            @Header(HEADER_AUTHENTICATE_TOKEN) String authToken,
            @Path(ACCESSORY_ID) String accessoryId,
            @QueryMap Map<String, DateTime> options,
            Callback<AccessoryMediaMap> callback);
}
