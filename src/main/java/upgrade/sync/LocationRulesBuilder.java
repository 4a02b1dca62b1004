/*
 * Wraps a set of automation rules, enabled and listing the notification device, in a
 * DeviceLocationRules that ties that device to one accessory; LocationSyncManager saves the result
 * through LocationRulesRepository.
 */
package upgrade.sync;

import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;

public class LocationRulesBuilder {

    public DeviceLocationRules buildRules(String notificationDeviceId, String accessoryId) {
        LocationAutomationRules rules = new LocationAutomationRules();
        rules.enabled = true;
        rules.addDeviceId(notificationDeviceId);

        DeviceLocationRules locationRules = new DeviceLocationRules();
        locationRules.deviceId = notificationDeviceId;
        locationRules.accessoryId = accessoryId;
        locationRules.activityNotificationRules = rules;
        return locationRules;
    }

}
