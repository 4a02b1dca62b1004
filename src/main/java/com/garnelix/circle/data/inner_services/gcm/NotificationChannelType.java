/*
 * Defines the channels NotificationChannelHelper keeps; each constant's name is its channel id and
 * its title is the app name.
 */
package com.garnelix.circle.data.inner_services.gcm;

import com.garnelix.circle.R;

public enum NotificationChannelType {
    GENERAL_WITH_SOUND;

    String getId() {
        return toString();
    }

    int getTitleResId() {
        return R.string.app_name;
    }
}
