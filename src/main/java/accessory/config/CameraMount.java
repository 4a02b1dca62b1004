/*
 * Lists the camera mounts. Each one bundles a title resource, the key written as the decorative
 * mount, a default field of view, a default night vision mode and a status resource, which
 * AccessoryConfigurationApplier reads through the getters.
 */
package accessory.config;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

public enum CameraMount {
    STANDARD(R.string.settings_accessory_camera_mount_wired, "standard", FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_enabled),
    WINDOW(R.string.settings_accessory_camera_mount_window, "window", FieldOfView.ULTRA, NightVisionMode.WINDOW, R.string.settings_accessory_mount_disabled),
    WALL_PLUG(R.string.settings_accessory_camera_mount_plug, "wall-plug", FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_enabled),
    CUSTOM(R.string.settings_accessory_custom_mount, "", FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_enabled);

    /**
     * These fields are public and non-final, so assigning one changes that constant for the whole
     * process.
     */
    public int titleRes;
    public String key;
    public FieldOfView fieldOfView;
    public NightVisionMode nightVisionMode;
    public int statusRes;

    CameraMount(int titleRes, String key, FieldOfView fieldOfView, NightVisionMode nightVisionMode, int statusRes) {
        this.titleRes = titleRes;
        this.key = key;
        this.fieldOfView = fieldOfView;
        this.nightVisionMode = nightVisionMode;
        this.statusRes = statusRes;
    }

    public String getKey() {
        return key;
    }

    public FieldOfView getFieldOfView() {
        return fieldOfView;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public NightVisionMode getNightVisionMode() {
        return nightVisionMode;
    }

    public boolean isMountEnabled() {
        // A mount is enabled when its status resource is the mount-enabled string. That is true
        // for STANDARD, WALL_PLUG and CUSTOM and false for WINDOW, and this value becomes the
        // configuration's LED flag.
        return statusRes == R.string.settings_accessory_mount_enabled;
    }
}
