/*
 * Builds the display strings for one row of a settings device list from the device's opt-in, fence
 * and ownership flags.
 */
package settingstext;

import android.content.res.Resources;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.OptedInDeviceInfo;

public class DeviceListText {
    public String deviceStatusText(OptedInDeviceInfo dev, Resources resources) {
        // Registered devices that are not opted in get a fixed label; opted-in ones pick the home
        // or out-of-home label from fenceStatus.
        if (dev.isOptedIn) {
            return resources.getString(dev.fenceStatus ? R.string.settings_devices_list_item_optin_home : R.string.settings_devices_list_item_optin_out_of_home);
        } else {
            return resources.getString(R.string.settings_devices_list_item_registered);
        }
    }

    public String deviceNameText(final OptedInDeviceInfo dev, Resources resources) {
        // An empty name falls back to the raw device type. Otherwise the name and model fill one
        // of two formats, chosen by myDevice.
        if (dev.name.isEmpty()) {
            return dev.deviceType;
        } else if (dev.myDevice) {
            return resources.getString(R.string.settings_devices_list_item_my_device_name, dev.name, dev.deviceModel);
        } else {
            return resources.getString(R.string.settings_devices_list_item_name, dev.name, dev.deviceModel);
        }
    }
}
