package app.cache;

import app.activity.ActivitySourceFactory;
import app.planmodel.DeviceSettingsSnapshot;

import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.activity.Event;

import java.util.ArrayList;
import java.util.List;

public class ActivityLoader extends SourceFactoryHolder<DeviceSettingsSnapshot, List<Event>, ActivitySourceFactory> {

    public ActivityLoader(ActivitySourceFactory sourceFactory) {
        super(sourceFactory);
    }

    /**
     * Requests one page of events for the snapshot's accessory, start time, direction, limit and
     * filter. The requested object kinds depend on the plan features, and results go straight to
     * the callback.
     */
    public void fetch(DeviceSettingsSnapshot deviceSettings, LogiResultCallback<List<Event>> callback) {
        List<String> activityObjects = new ArrayList<>();
        if (deviceSettings.planFeatures.isAdvancedTimelineFiltersSupported()) {
            activityObjects.add("objectTypes");
        }
        if (deviceSettings.planFeatures.isMotionZonesSupported()) {
            activityObjects.add("motionZones");
        }
        // "activitySet" is requested for every device, after any capability-dependent kinds.
        activityObjects.add("activitySet");

        getSourceFactory()
                .createSource()
                .getActivities2(deviceSettings.accessoryId,
                        deviceSettings.startTime,
                        deviceSettings.reverse,
                        deviceSettings.limit,
                        deviceSettings.filters,
                        activityObjects,
                        callback);
    }
}
