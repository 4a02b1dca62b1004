/*
 * Retrofit definition of the activities history endpoints under /api/activities/. It returns
 * ActivityEvents pages filtered by accessory, time range, page, limit and relevance range, with
 * results delivered through callbacks.
 */
package com.garnelix.circle.data.network.history;

import com.garnelix.circle.data.network.history.models.ActivityEvents;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

@Deprecated
public interface ActivitiesServiceApi {
    /**
     * The trailing slash lets method paths append directly; for example, the events path becomes
     * "/api/activities/all/events.json".
     */
    String SERVICE_URI = "/api/activities/";
    String PARAM_START_TIME = "starttime";
    String PARAM_END_TIME = "endtime";
    String PARAM_PAGE = "page";
    String PARAM_LIMIT = "limit";
    String PARAM_RELEVANCE_RANGE = "relevancerange";

    String ACCESSORY_ID = "accessoryid";

    /**
     * limit and page are boxed Longs, so callers can pass null; Retrofit leaves null query values
     * out of the URL. DateTime values are sent in their toString form.
     */
    @GET(SERVICE_URI + "all/events.json")
    void getActivities(@Header("Authorization") String auth_token,
                       @Query(ACCESSORY_ID) String accessory_id,
                       @Query(PARAM_START_TIME) DateTime start_time,
                       @Query(PARAM_END_TIME) DateTime end_time,
                       @Query(PARAM_LIMIT) Long limit,
                       @Query(PARAM_PAGE) Long page,
                       @Query(PARAM_RELEVANCE_RANGE) String relevance_range,
                       Callback<ActivityEvents> callback);

    @DELETE(SERVICE_URI + "{accessoryid}")
    void deleteActivity(@Header("Authorization") String auth_token,
                        @Path(ACCESSORY_ID) String accessoryId,
                        @Path(ACCESSORY_ID) String activityAccessoryId,
                        Callback<Void> callback
                        );
}
