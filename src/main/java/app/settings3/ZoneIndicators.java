/*
 * Maps zone code strings to drawable resource ids at two icon sizes and builds label/code pairs
 * for the two special entries. Both lookups match the string against enum constant names and
 * return 0 for any string that matches none, so callers get a resource id of 0 rather than an
 * exception.
 */
package app.settings3;

import android.content.Context;

import util.ProgressPair;

import com.garnelix.circle.R;

public class ZoneIndicators {
    public enum Zone {
        YE(R.drawable.z_o_n_e_16_y, R.drawable.zone_yellow_18),
        TQ(R.drawable.z_o_n_e_16_c, R.drawable.zone_cinano_18),
        BU(R.drawable.z_o_n_e_16_b, R.drawable.zone_blue_18),
        VT(R.drawable.z_o_n_e_16_p, R.drawable.zone_purple_18),
        RD(R.drawable.z_o_n_e_16_r, R.drawable.zone_red_18),
        /**
         * OLD_ZONE has no 16 icon, so getZoneIndicatorResId("OLD_ZONE") returns 0, the same result
         * as an unknown code.
         */
        OLD_ZONE(0, R.drawable.zone_grey_18),
        OUTSIDE_ZONES(R.drawable.z_o_n_e_16_g_copy, R.drawable.z_o_n_e_16_g_copy);
        
        int icon16Res;
        int icon18Res;

        private Zone(int icon16Res, int icon18Res) {
            this.icon16Res = icon16Res;
            this.icon18Res = icon18Res;
        }

        public int getIcon18Res() {
            return this.icon18Res;
        }

        public int getIcon16Res() {
            return this.icon16Res;
        }
    }

    /**
     * Enum toString is not overridden here, so it equals the constant name: "TQ" finds TQ, while
     * "tq" or null find nothing.
     */
    private Zone findZone(String str) {
        for (Zone zone2 : Zone.values()) {
            if (zone2.toString().equals(str)) {
                return zone2;
            }
        }
        return null;
    }

    public int getZoneImageResId(String str) {
        int icon18Res;
        Zone findZone = findZone(str);
        if (findZone != null) {
            icon18Res = findZone.getIcon18Res();
        } else {
            icon18Res = 0;
        }
        return icon18Res;
    }

    public int getZoneIndicatorResId(String str) {
        int icon16Res;
        Zone findZone = findZone(str);
        if (findZone != null) {
            icon16Res = findZone.getIcon16Res();
        } else {
            icon16Res = 0;
        }
        return icon16Res;
    }

    /**
     * The second value is the constant name, so passing it back to getZoneImageResId yields
     * OLD_ZONE's 18 icon.
     */
    public ProgressPair<String, String> getOldZoneEntry(Context context) {
        return new ProgressPair<>(context.getString(R.string.zones_indicator_old_zone), Zone.OLD_ZONE.toString());
    }

    public ProgressPair<String, String> getOutsideZonesEntry(Context context) {
        return new ProgressPair<>(context.getString(R.string.zones_indicator_outside_zones_active), Zone.OUTSIDE_ZONES.toString());
    }
}
