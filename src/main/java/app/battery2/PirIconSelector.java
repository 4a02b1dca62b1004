/*
 * Maps a PIR accessory's battery level to one of five drawables, using its own thresholds.
 */
package app.battery2;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;

class PirIconSelector implements IconSelector {
    @Override
    public Integer selectIcon(Accessory accessory) {
        int batteryLevel;
        try {
            batteryLevel = accessory.configuration.getBatteryLevel();
        } catch (NullPointerException e) {
            return null;
        }

        // The thresholds are lower bounds checked from the top down: 60 gets level_2 and 19 or
        // less gets red. A NullPointerException above yields null.
        if (batteryLevel >= 95) {
            return R.drawable.ic_battery_level_4;
        }
        if (batteryLevel >= 75) {
            return R.drawable.ic_battery_level_3;
        }
        if (batteryLevel >= 50) {
            return R.drawable.ic_battery_level_2;
        }
        if (batteryLevel >= 20) {
            return R.drawable.ic_battery_level_1;
        }
        return R.drawable.ic_battery_level_0_red;
    }
}
