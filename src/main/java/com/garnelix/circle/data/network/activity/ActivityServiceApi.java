/*
 * Declares the Retrofit endpoints for listing and deleting an accessory's activities, plus path
 * templates for a single activity's resources. SERVICE_URI and EVENT_DELETE_URI use Retrofit
 * {name} placeholders, which are filled by @Path arguments. The EVENT_* strings are String.format
 * templates that take the accessory id first and the activity id second. Callers supply the
 * Authorization header value on every call.
 */
package com.garnelix.circle.data.network.activity;

import com.garnelix.circle.data.entity.Activities;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ActivityServiceApi {
    String SERVICE_URI = "/api/accessories/{accessory_id}/activities";
    /**
     * For example, String.format(EVENT_URI, "a1", "x9") gives "/api/accessories/a1/activities/x9",
     * and the mpd, mp4 and vtt variants append one more segment to that path.
     */
    String EVENT_URI = "/api/accessories/%s/activities/%s";
    String EVENT_MPD_URI = "/api/accessories/%s/activities/%s/mpd";
    String EVENT_MP4_URI = "/api/accessories/%s/activities/%s/mp4";
    String EVENT_VTT_URI = "/api/accessories/%s/activities/%s/vtt";


    String EVENT_DELETE_URI = "/api/accessories/{accessoryId}/activities/{activityId}";
    String ACCESSORY_ID_FORMATTER = "%s";
    String ACTIVITY_ID_FORMATTER = "%s";
    /**
     * These names must match the {accessoryId} and {activityId} placeholders in EVENT_DELETE_URI,
     * or Retrofit rejects the method when it builds the proxy.
     */
    String ACCESSORY_ID = "accessoryId";
    String ACTIVITY_ID = "activityId";

    /**
     * Sends the paging parameters as the request body, and the resulting Activities arrive through
     * the callback.
     */
    @POST(SERVICE_URI)
    void getActivities(@Header("Authorization") String autoizationToken, @Path("accessory_id") String accessoryId, @Body GetActivitiesParameters parameters, Callback<Activities> callback);

    @DELETE(EVENT_DELETE_URI)
    void deleteActivity(@Header("Authorization") String authorizationToken, @Path(ACCESSORY_ID) String accessoryId, @Path(ACTIVITY_ID) String activityId, Callback<Void> callback);

    /**
     * Request body for getActivities; its fields are package-private and set only by the
     * constructor.
     */
    class GetActivitiesParameters {
        String startActivityId;
        String operator;
        boolean scanDirectionNewer;
        int limit;
        String filter;
        List<String> extraFields;

        public GetActivitiesParameters(String startActivityId, String operator, boolean scanDirectionNewer, int limit, String filter, List<String> extraFields) {
            this.startActivityId = startActivityId;
            this.operator = operator;
            this.scanDirectionNewer = scanDirectionNewer;
            this.limit = limit;
            this.filter = filter;
            this.extraFields = extraFields;
        }
    }
}
