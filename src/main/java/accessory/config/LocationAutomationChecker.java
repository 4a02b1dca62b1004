/*
 * Decides, from location automation rules and per-device location statuses, whether location
 * automation is in effect and whether any device has opted in.
 */
package accessory.config;

import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import java.util.List;

public class LocationAutomationChecker {

    /**
     * Null or empty lists give false; null entries are skipped, and the first opted-in status
     * returns true.
     */
    private boolean hasOptedIn(List<DeviceLocationStatus> statuses) {
        if (statuses != null && !statuses.isEmpty()) {
            for (DeviceLocationStatus status : statuses) {
                if (status != null && status.isLocationOptIn()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when settings exist and are enabled, the device ID list is non-null and non-empty,
     * and at least one non-null status has opted in.
     */
    public boolean isAutomationActive(LocationAutomationRules settings, List<DeviceLocationStatus> statuses) {

        if(settings!=null) {
            List<String> cameraIds = settings.deviceIds;
            if(cameraIds!=null && statuses!=null
                && settings.enabled
                && !cameraIds.isEmpty()) {
                if(hasOptedIn(statuses)) {
                    return true;
                }
            }
        }

        return false;
    }

    LocationAutomationChecker() {}

    public boolean hasLocationOptIn(List<DeviceLocationStatus> statuses) {
        return hasOptedIn(statuses);
    }
}
