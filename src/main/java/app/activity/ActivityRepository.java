/*
 * Fetches a page of activity events for one accessory from a REST service and hands back either
 * the event list or a converted error through a result callback. The auth token is read once, in
 * the constructor, from the application's account manager. Each request turns the direction flag
 * into a comparison operator, packs it with the other query values into a parameters object,
 * builds a new service proxy and wraps the caller's callback in a Retrofit callback.
 */
package app.activity;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.entity.Activities;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.activity.ActivityServiceApi;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.activity.Event;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityRepository implements ActivitySource {
    private final String beforeOperator = "<=";
    private final String afterOperator = ">";
    /**
     * Captured once at construction, so a token changed later is not seen by this instance.
     */
    String authToken;

    public ActivityRepository(ApplicationPreferences preferences) {
        authToken = CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken();
    }

    @Override
    public void getActivities2(String accessoryId, String fromTimestamp, boolean forward, int limit, String sortorder, List<String> types, LogiResultCallback<List<Event>> callback) {
        // Forward selects strictly later than fromTimestamp (">"), backward selects at or before
        // it ("<="); the parameters also get the inverse of forward as a separate flag.
        String operator = forward ? afterOperator : beforeOperator;
        final ActivityServiceApi.GetActivitiesParameters parameters = new ActivityServiceApi.GetActivitiesParameters(fromTimestamp, operator, !forward, limit, sortorder, types);
        createService().getActivities(authToken, accessoryId, parameters, createCallback(callback));
    }

    /**
     * A new proxy is built from the factory's adapter on every request; no service is kept between
     * calls.
     */
    private ActivityServiceApi createService() {
        return RestAdapterFactory.create().create(ActivityServiceApi.class);
    }

    /**
     * Success passes on the event list held in the response body; failure converts the
     * RetrofitError with LogiError.getLogiError before reporting it.
     */
    private Callback<Activities> createCallback(final LogiResultCallback<List<Event>> callback) {
        return new Callback<Activities>() {
            @Override
            public void success(Activities activities, Response response) {
                callback.onSuccess(activities.activities);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(LogiError.getLogiError(error));
            }
        };
    }
}
