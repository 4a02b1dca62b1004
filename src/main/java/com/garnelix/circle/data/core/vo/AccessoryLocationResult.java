/*
 * Wraps an accessory location in a LiveDataResult and adds the accessory id, whether the result
 * came from an UPDATE or a LOAD, and an updated flag. Data results go through the location
 * constructors. Error results pass a LogiError together with the previous location, so observers
 * still receive the last known position.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;

public class AccessoryLocationResult extends LiveDataResult<AccessoryLocation> {
    private String accessoryId;
    private Type type;
    /**
     * Stays false unless the five-argument data constructor sets it. Error results and the
     * three-argument form therefore report not updated, and the three-argument form also leaves
     * accessoryId null.
     */
    private boolean isUpdated = false;

    public AccessoryLocationResult(Status status, AccessoryLocation data, Type type) {
        super(status, data);
        this.type = type;
    }

    public AccessoryLocationResult(Status status, String accessoryId, AccessoryLocation data, boolean isUpdated, Type type) {
        this(status, data, type);
        this.isUpdated = isUpdated;
        this.accessoryId = accessoryId;
    }

    public AccessoryLocationResult(Status status, LogiError error, String accessoryId, AccessoryLocation previousLocation, Type type) {
        super(status, error, previousLocation);
        this.type = type;
        this.accessoryId = accessoryId;
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public Type getType() {
        return type;
    }

    public boolean isUpdated() {
        return isUpdated;
    }


    public enum Type {
        UPDATE, LOAD
    }
}
