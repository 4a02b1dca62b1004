/*
 * Declares the two Retrofit endpoints SummaryManager uses. A POST creates a summary for an
 * accessory, and a GET reads one summary back by id; both send the token in the Authorization
 * header.
 */
package com.garnelix.circle.data.network.summary;

import com.garnelix.circle.data.network.summary.models.SummaryDescriptionCreate;
import com.garnelix.circle.data.network.summary.models.SummaryResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Manages remote calls to the summary API.
 */
public interface SummaryServiceApi {

    String ACCESSORY_ID = "accessory-id";
    String ACCESSORY_ID_PATH = "/api/accessories/{" + ACCESSORY_ID + "}";
    String ACCESSORY_ID_SUMMARY_PATH = "/api/accessories/{" + ACCESSORY_ID + "}/summary";

    String SUMMARY_ID = "summary-id";
    /**
     * SummaryManager also builds its mp4, vtt and mpd URLs from this, so changing it moves those
     * paths too.
     */
    String SERVICE_URI = "/api/summary/";

    @GET(SERVICE_URI + "{" + SUMMARY_ID + "}")
    public void getSummary(@Header("Authorization") String accessToken,
                           @Path(SUMMARY_ID) String summaryId,
                           Callback<SummaryResponse> callback);

    /**
     * The Void callback means no body is parsed; the new summary id has to be read from the
     * response headers.
     */
    @POST(ACCESSORY_ID_SUMMARY_PATH)
    public void createSummary(@Header("Authorization") String accessToken,
                              @Path(ACCESSORY_ID) String accessoryId,
                              @Body SummaryDescriptionCreate summary,
                              Callback<Void> callback);
}
