/*
 * Night vision choices offered in settings, each carrying a title and a description string
 * resource. getTitle resolves the title against the given Resources. CameraMount uses these values
 * as defaults, and the configuration applier passes them to the resolver to get device flags.
 */
package accessory.config;

import android.content.res.Resources;

import com.garnelix.circle.R;

public enum NightVisionMode {
    OFF(
            R.string.settings_accessory_night_vision_off,
            R.string.settings_accessory_night_vision_off_description
    ),
    AUTO(
            R.string.settings_accessory_night_vision_auto,
            R.string.settings_accessory_night_vision_auto_description
    ),
    WINDOW(
            R.string.settings_accessory_night_vision_window,
            R.string.settings_accessory_night_vision_window_description
    );

    int titleRes;
    int descriptionRes;

    NightVisionMode(int titleRes, int descriptionRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public String getTitle(Resources res) {
        return res.getString(this.titleRes);
    }
}
