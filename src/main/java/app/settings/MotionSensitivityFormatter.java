/*
 * Turns a motion sensitivity value into display text. Values of 100 and above map to the high
 * label, 0 and below to the low label, and exactly 50 to the default label. Anything else shows
 * its number, so 75 gives "75" and 150 gives the high label.
 */
package app.settings;

import android.content.res.Resources;

import com.garnelix.circle.R;

public class MotionSensitivityFormatter {

	public String format(Resources resources, int sensitivity) {
		if (sensitivity >= 100) {
			return resources.getString(R.string.settings_accessory_motion_sensitivity_high);

		} else if (sensitivity <= 0) {
			return resources.getString(R.string.settings_accessory_motion_sensitivity_low);

		} else if (sensitivity == 50) {
			return resources.getString(R.string.settings_accessory_motion_sensitivity_default);

		} else {
			return String.valueOf(sensitivity);
		}

	}
}
