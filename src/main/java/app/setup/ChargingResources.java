/*
 * Picks the charging screen's subtitle, title and icon by the comet flag; for comet the subtitle
 * is 0 rather than a string id.
 */
package app.setup;

import com.garnelix.circle.R;

public class ChargingResources {

    public int getSubtitle(boolean comet) {
        return comet ? 0 : R.string.setup_charging_label;
    }

    public int getTitle(boolean comet) {
        return comet ? R.string.setup_charging_Comet_title : R.string.setup_charging_title;
    }

    public int getIcon(boolean comet) {
        return comet ? R.drawable.poweron_battery_mount : R.drawable.circle_charger;
    }
}
