/*
 * Holds one accessory's stored location as a Realm model: accessory ID, name, latitude and
 * longitude as strings, who last modified the location, and a nullable radius. Every public getter
 * and setter goes through the matching realmGet$ or realmSet$ accessor instead of touching the
 * field, so any override of those accessors is honored. Value equality and hashing use five of the
 * six fields, and locationModifiedBy is left out of both.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.p1_2;

public class AccessoryLocationData implements RealmModel, p1_2 {

    public static final String ACCESSORY_ID = "accessoryId";
    /**
     * Gson reads and writes this field under the key held in ACCESSORY_ID, so the JSON key and the
     * public constant always agree.
     */
    @SerializedName(ACCESSORY_ID)
    private String accessoryId;
    private String name;
    private String latitude;
    private String longitude;
    private String locationModifiedBy;
    /**
     * Boxed Float, so the radius can be null, and equals and hashCode treat a null radius as a
     * value in its own right.
     */
    private Float radius;

    /**
     * Compares accessoryId, name, latitude, longitude and radius with null-safe equality, where
     * two nulls count as equal. Because locationModifiedBy is skipped, two records that differ
     * only in who modified them are equal. The getClass() check requires the exact same class, so
     * an instance and an instance of a subclass of it compare unequal even when every field
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessoryLocationData that = (AccessoryLocationData) o;

        if (realmGet$accessoryId() != null ? !realmGet$accessoryId().equals(that.realmGet$accessoryId()) : that.realmGet$accessoryId() != null)
            return false;
        if (realmGet$name() != null ? !realmGet$name().equals(that.realmGet$name()) : that.realmGet$name() != null)
            return false;
        if (realmGet$latitude() != null ? !realmGet$latitude().equals(that.realmGet$latitude()) : that.realmGet$latitude() != null)
            return false;
        if (realmGet$longitude() != null ? !realmGet$longitude().equals(that.realmGet$longitude()) : that.realmGet$longitude() != null)
            return false;
        return realmGet$radius() != null ? realmGet$radius().equals(that.realmGet$radius()) : that.realmGet$radius() == null;

    }

    /**
     * Folds the same five fields as equals into the usual 31-multiplier chain and uses 0 for each
     * null field, so equal objects get equal hashes. For example, an object with all five fields
     * null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = realmGet$accessoryId() != null ? realmGet$accessoryId().hashCode() : 0;
        result = 31 * result + (realmGet$name() != null ? realmGet$name().hashCode() : 0);
        result = 31 * result + (realmGet$latitude() != null ? realmGet$latitude().hashCode() : 0);
        result = 31 * result + (realmGet$longitude() != null ? realmGet$longitude().hashCode() : 0);
        result = 31 * result + (realmGet$radius() != null ? realmGet$radius().hashCode() : 0);
        return result;
    }

    public AccessoryLocationData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    /**
     * Sets only the accessory ID, and every other field starts null.
     */
    public AccessoryLocationData(String accessoryId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        realmSet$accessoryId(accessoryId);
    }

    public String getAccessoryId() {
        return realmGet$accessoryId();
    }

    public String getLatitude() {
        return realmGet$latitude();
    }

    public String getLocationModifiedBy() {
        return realmGet$locationModifiedBy();
    }

    public String getLongitude() {
        return realmGet$longitude();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Returns null when no radius has been set.
     */
    public Float getRadius() {
        return realmGet$radius();
    }

    @Override
    public String realmGet$accessoryId() {
        return accessoryId;
    }

    @Override
    public String realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$locationModifiedBy() {
        return locationModifiedBy;
    }

    @Override
    public String realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Float realmGet$radius() {
        return radius;
    }

    @Override
    public void realmSet$accessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    @Override
    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$locationModifiedBy(String locationModifiedBy) {
        this.locationModifiedBy = locationModifiedBy;
    }

    @Override
    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$radius(Float radius) {
        this.radius = radius;
    }

    public void setLatitude(String latitude) {
        realmSet$latitude(latitude);
    }

    public void setLocationModifiedBy(String locationModifiedBy) {
        realmSet$locationModifiedBy(locationModifiedBy);
    }

    public void setLongitude(String longitude) {
        realmSet$longitude(longitude);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setRadius(Float radius) {
        realmSet$radius(radius);
    }
}
