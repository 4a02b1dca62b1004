/*
 * Copies location fields between the stored AccessoryLocationData and the network
 * AccessoryLocation in both directions, and also builds stored entries from a LocationData. Each
 * overload makes a new object and copies latitude, longitude, name and radius. The overloads
 * differ only in where the modified-by value comes from.
 */
package com.garnelix.circle.data.core.db.model;

import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;

import app.util.LocationUtils2.LocationData;

public class AccessoryLocationMapper {

    /**
     * The modifiedBy value comes from the caller's locationModifiedBy argument, and data's own
     * modifiedBy is ignored.
     */
    public AccessoryLocationData map(String accessoryId, String locationModifiedBy, AccessoryLocation data) {
        AccessoryLocationData entry = new AccessoryLocationData(accessoryId);
        entry.setLocationModifiedBy(locationModifiedBy);
        entry.setLatitude(data.getLatitude());
        entry.setLongitude(data.getLongitude());
        entry.setName(data.getName());
        entry.setRadius(data.getRadius());
        return entry;
    }

    /**
     * Unlike the overload above, this one keeps the entry's own modifiedBy value.
     */
    public AccessoryLocationData map(String accessoryId, AccessoryLocation entry) {
        AccessoryLocationData data = new AccessoryLocationData(accessoryId);
        data.setLocationModifiedBy(entry.getModifiedBy());
        data.setLatitude(entry.getLatitude());
        data.setLongitude(entry.getLongitude());
        data.setName(entry.getName());
        data.setRadius(entry.getRadius());
        return data;
    }

    /**
     * The id argument becomes the entry key. The description becomes modifiedBy and accuracy
     * becomes radius. The double coordinates are turned into text, so a latitude of 52.5 is stored
     * as "52.5".
     */
    public AccessoryLocationData map(String accountId, LocationData location) {
        AccessoryLocationData data = new AccessoryLocationData(accountId);
        data.setLocationModifiedBy(location.description);
        data.setLatitude(String.valueOf(location.latitude));
        data.setLongitude(String.valueOf(location.longitude));
        data.setName(location.name);
        data.setRadius(location.accuracy);
        return data;
    }

    public AccessoryLocation map(AccessoryLocationData data) {
        AccessoryLocation location = new AccessoryLocation();
        location.setModifiedBy(data.getLocationModifiedBy());
        location.setLatitude(data.getLatitude());
        location.setLongitude(data.getLongitude());
        location.setName(data.getName());
        location.setRadius(data.getRadius());
        return location;
    }

    /**
     * Same copy as the overload above, except that modifiedBy is replaced by createdBy.
     */
    public AccessoryLocation map(AccessoryLocationData data, String createdBy) {
        AccessoryLocation location = new AccessoryLocation();
        location.setModifiedBy(createdBy);
        location.setLatitude(data.getLatitude());
        location.setLongitude(data.getLongitude());
        location.setName(data.getName());
        location.setRadius(data.getRadius());
        return location;
    }
}
