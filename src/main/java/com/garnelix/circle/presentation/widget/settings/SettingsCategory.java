/*
 * Lists the settings pages an open can target; SettingsDrawerLayout passes the chosen one to the
 * attached fragment.
 */
package com.garnelix.circle.presentation.widget.settings;

public enum SettingsCategory {
    SMART_LOCATION,
    CAMERA_MOUNT,
    SMART_HOME;
}
