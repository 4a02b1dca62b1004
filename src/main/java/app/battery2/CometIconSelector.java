/*
 * Maps a comet's battery level to one of six drawables.
 */
package app.battery2;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;

class CometIconSelector implements IconSelector {
    @Override
    public Integer selectIcon(Accessory accessory) {
        int batteryLevel;
        // Any NullPointerException while reading the level, such as one from a missing
        // configuration, gives a null icon.
        try {
            batteryLevel = accessory.configuration.getBatteryLevel();
        } catch (NullPointerException e) {
            return null;
        }

        // The thresholds are lower bounds checked from the top down; for example, 15 fails 76, 51
        // and 21 and gets level_1, and 5 or less gets the red icon.
        if (batteryLevel >= 76) {
            return R.drawable.ic_battery_level_4;
        }
        if (batteryLevel >= 51) {
            return R.drawable.ic_battery_level_3;
        }
        if (batteryLevel >= 21) {
            return R.drawable.ic_battery_level_2;
        }
        if (batteryLevel >= 11) {
            return R.drawable.ic_battery_level_1;
        }
        if (batteryLevel >= 6) {
            return R.drawable.ic_battery_level_0;
        }
        return R.drawable.ic_battery_level_0_red;
    }
}
