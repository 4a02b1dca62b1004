/*
 * Pairs an accessory's stored location data with an enabled flag; both are set once in the
 * constructor and only read afterwards, as there are no setters.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;

public class GeofenceSettingsConfig {

    private AccessoryLocationData accessoryLocationData;
    private boolean isEnabled;

    public GeofenceSettingsConfig(AccessoryLocationData accLocData, boolean isEnabled) {
        this.accessoryLocationData = accLocData;
        this.isEnabled = isEnabled;
    }

    public AccessoryLocationData getAccessoryLocationData() {
        return accessoryLocationData;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
