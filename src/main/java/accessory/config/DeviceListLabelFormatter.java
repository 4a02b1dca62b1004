/*
 * Builds display labels for devices in a list, marks the current device, and falls back to the
 * model or serial number when no name is set.
 */
package accessory.config;

import android.content.Context;
import android.text.TextUtils;

import com.garnelix.circle.R;

public class DeviceListLabelFormatter {
    private Context context;

    DeviceListLabelFormatter(Context context) {
        this.context = context;
    }

    public String formatTitle(String deviceId, String currentId, String name, String model) {
        String current = "";
        boolean isCurrent = currentId !=null && currentId.equals(deviceId);
        if(isCurrent) {
            current = context.getString(R.string.settings_auto_rules_device_list_current);
        }

        // Example: name Porch and model M1 on the current device give the current-device text
        // followed by Porch (M1); an empty name gives only the model, with no current marker.
        String label = name!=null&& !TextUtils.isEmpty(name)?current + String.format("%s (%s)", name, model):model;
        return label;
    }

    public String formatName(String name, String serialNumber) {
        String label = name != null && !TextUtils.isEmpty(name) ? name : serialNumber;
        return String.format("%s", label);
    }
}
