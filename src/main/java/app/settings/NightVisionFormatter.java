package app.settings;

import android.content.res.Resources;

/**
 * The night vision line of the camera settings list: the mode the camera's two night vision flags
 * stand for, in words.
 */
public class NightVisionFormatter extends MountModeResolver {

    public String format(Resources resources, String firmwareVersion, boolean nightVisionEnabled, boolean irLedsEnabled) {
        return describeMode(resources, firmwareVersion, nightVisionEnabled, irLedsEnabled);
    }
}
