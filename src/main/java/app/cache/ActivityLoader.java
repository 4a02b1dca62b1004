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
     * Requests one page of events for the snapshot's node, accessory, time window and cursor. The
     * requested object kinds depend on the device capabilities, and results go straight to the
     * callback.
     */
    public void fetch(DeviceSettingsSnapshot deviceSettings, LogiResultCallback<List<Event>> callback) {
        List<String> activityObjects = new ArrayList<>();
        if (deviceSettings.capabilities.isAdvancedTimelineFiltersSupported()) {
            activityObjects.add("objectTypes");
        }
        if (deviceSettings.capabilities.isMotionZonesSupported()) {
            activityObjects.add("motionZones");
        }
        // "activitySet" is requested for every device, after any capability-dependent kinds.
        activityObjects.add("activitySet");

        getSourceFactory()
                .createSource()
                .load(deviceSettings.nodeId,
                        deviceSettings.accessoryId,
                        deviceSettings.startTime,
                        deviceSettings.endTime,
                        deviceSettings.cursor,
                        activityObjects,
                        callback);
    }
}
