/*
 * Lists the warnings the app can show, each pairing a title string resource with a message string
 * resource fixed at construction.
 */
package app.warning;

import androidx.annotation.StringRes;

import com.garnelix.circle.R;

/**
 * All the types of warning that can be displayed.
 */

public enum WarningType {
    CAMERA_MOUNT_CHANGED(R.string.warning_camera_mount_change_title,
            R.string.warning_camera_mount_change_message),
    POWER_SOURCE_PLUGGED_IN(R.string.warning_camera_power_change_title,
            R.string.warning_camera_plugged_in_message),
    POWER_SOURCE_UNPLUGGED(R.string.warning_battery_camera_unplugged_title,
            R.string.warning_camera_unplugged_message);

    private int titleRes;
    private int messageRes;

    WarningType(@StringRes int titleRes, @StringRes int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    /**
     * The cancel and OK labels are the same resources for every constant, not stored per warning.
     */
    public int getCancelRes() {
        return R.string.warning_camera_mount_change_cancel;
    }

    public int getOkRes() {
        return R.string.warning_camera_mount_change_ok;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
