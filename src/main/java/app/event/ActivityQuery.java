/*
 * Sends activity requests to ActivityQueryService through QueryClient. They mark one accessory
 * activity as viewed or not viewed, or load activities through a timeline loader that the request
 * carries.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.ActivityQueryService;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivitiesParameters;

import app.cache.ActivityLoader;

import app.activity.ActivitySourceFactory;

import app.accessory.ui.TimelineActivityLoader;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ActivityQuery extends QueryClient {

    public ActivityQuery(Context context) {
        super(context);
    }

    @Override
    public Class getServiceClass() {
        return ActivityQueryService.class;
    }

    /**
     * The request carries activitySig as its id, so execute gives it no key of its own and
     * registers no listener for it; its result reaches listener only when activitySig is already a
     * registered key.
     */
    public void putActivityViewed(String accessoryId, EventActivity activity, String activitySig, ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.PUT_ACTIVITY_VIEWED)
            .setListener(listener)
            .setId(activitySig)
            .setAccessoryId(accessoryId)
            .setActivity(activity)
            .build());

    }

    /**
     * Each call builds a new ActivityLoader and a TimelineActivityLoader set from params, the
     * start time, the zone and the activities already held, and hands that loader over in the
     * GET_ACTIVITIES request.
     */
    public void getActivities(GeneralActivitiesParameters params, DateTime startTime, DateTimeZone zone, GeneralActivities existingActivities, ResultListener listener) {
        ActivityLoader loader = new ActivityLoader(new ActivitySourceFactory());
        TimelineActivityLoader timelineLoader = new TimelineActivityLoader()
            .applyParameters(params)
            .setRequester(loader)
            .setStartTime(startTime)
            .setTimeZone(zone)
            .setExistingActivities(existingActivities);
        execute(EventRequest.builder()
            .setType(EventType.GET_ACTIVITIES)
            .setListener(listener)
            .setLoader(timelineLoader)
            .build());
    }

    /**
     * Unlike putActivityViewed, no id is set here, so execute gives the request its own key and
     * the listener hears the result.
     */
    public void putActivityNotViewed(String accessoryId, EventActivity activity, ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.PUT_ACTIVITY_NOT_VIEWED)
            .setListener(listener)
            .setAccessoryId(accessoryId)
            .setActivity(activity)
            .build());
    }
}
