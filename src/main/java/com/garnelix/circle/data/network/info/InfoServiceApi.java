/*
 * Declares one asynchronous GET on /api/info/, whose response reaches the Retrofit callback as an
 * Info.
 */
package com.garnelix.circle.data.network.info;

import com.garnelix.circle.data.network.info.models.Info;

import retrofit.Callback;
import retrofit.http.GET;

public interface InfoServiceApi {
    String SERVICE_URI = "/api/info/";

    /**
     * Retrieves service information.
     */
    @GET(SERVICE_URI)
    void getInfo(Callback<Info> callback);
}
