/*
 * A zones result tagged with the accessory it belongs to; withAccessoryId returns this, so it
 * chains with the inherited fluent setters.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.domain.model.notifications.Zones;

public class ZonesResult extends LiveDataResult<Zones> {
    String accessoryId;

    public final ZonesResult withAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
        return this;
    }

    public String getAccessoryId() {
        return accessoryId;
    }
}
