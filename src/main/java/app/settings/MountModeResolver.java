/*
 * Turns a saved enabled flag and an orientation into a night vision mode, turns modes into two
 * flags, and gives a mode's localized title. The window mode depends on a firmware version check
 * for the accessory.
 */
package app.settings;

import android.content.res.Resources;
import android.util.Pair;

import accessory.config.NightVisionMode;

import app.util.FirmwareVersionChecker;

public class MountModeResolver {

    private static String requiredVersion = "5.0.100";

    public NightVisionMode resolveMode(String accessoryId, boolean wasEnabled, boolean usePortrait) {
        if (wasEnabled) {
            // Example: enabled, landscape and compatible firmware give WINDOW; enabled in portrait
            // gives AUTO.
            if(usePortrait || !isSupported(accessoryId)) {
                return NightVisionMode.AUTO;
            } else {
                return NightVisionMode.WINDOW;
            }
        } else {
            return NightVisionMode.OFF;
        }
    }

    public Pair<Boolean, Boolean> toFlags(NightVisionMode mode) {
        // OFF maps to (false,false), AUTO to (true,true) and WINDOW to (true,false), so the first
        // flag says the mode is on; any other mode gives null.
        switch (mode) {
            case OFF:
                return new Pair(false, false);
            case AUTO:
                return new Pair(true, true);
            case WINDOW:
                return new Pair(true, false);
        }

        return null;
    }

    public String describeMode(Resources resources, String accessoryId, boolean wasEnabled, boolean usePortrait) {
        NightVisionMode mode = resolveMode(accessoryId, wasEnabled, usePortrait);
        return mode.getTitle(resources);
    }

    public boolean isSupported(String accessoryId) {
        return FirmwareVersionChecker.isVersionCompatible(requiredVersion, accessoryId);
    }
}
