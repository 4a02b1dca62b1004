/*
 * Records, for one accessory and device pair, whether the device has opted in to location and
 * whether it is inside the fence, plus string timestamps for creation and for the last fence
 * change. It is a Realm model: the public getters and setters go through the realmGet$ and
 * realmSet$ accessors, which here just read and write the fields, so a Realm proxy subclass can
 * supply its own storage behind them. Timestamps are stored as strings and parsed into Joda
 * DateTime values when read. compareTo orders records newest first by creation time, and equals
 * and hashCode cover every stored field.
 */
package com.garnelix.circle.data.network.location.model;

import android.text.TextUtils;

import b7.PushRegistrar;
import b7.SerializedKey;

import io.realm.RealmModel;
import io.realm.com_garnelix_circle_data_network_location_model_DeviceLocationStatusRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@SuppressWarnings("ALL")
public class DeviceLocationStatus implements RealmModel, Comparable<DeviceLocationStatus>,
        com_garnelix_circle_data_network_location_model_DeviceLocationStatusRealmProxyInterface {
    public static final String ACCESSORY_ID = "accessoryId";
    public static final String DEVICE_ID = "deviceId";
    public static final String LOCATION_OPT_IN = "locationOptIn";
    public static final String WITHIN_FENCE_LAST_MODIFIED = "withinFenceLastModified";

    private static final String WITHIN_FENCE = "withinFence";
    private static final String CREATED = "created";

    @SerializedKey("key")
    @PushRegistrar
    public String key;

    @PushRegistrar
    @SerializedKey(ACCESSORY_ID)
    String accessoryId;

    @PushRegistrar
    @SerializedKey(DEVICE_ID)
    String deviceId;

    @SerializedKey(LOCATION_OPT_IN)
    @PushRegistrar
    boolean locationOptIn;

    @SerializedKey(WITHIN_FENCE)
    @PushRegistrar
    boolean withinFence;

    @SerializedKey(WITHIN_FENCE_LAST_MODIFIED)
    @PushRegistrar
    private String withinFenceLastModified;

    @SerializedKey(CREATED)
    @PushRegistrar
    private String created;

    /**
     * Parsed cache of created, filled by the first getCreated call or by setCreatedDateTime.
     * realmSet$created does not clear it, so once it is filled a later change to the created
     * string is not seen through getCreated.
     */
    private DateTime createdDateTime;

    public String getAccessoryId() {
        return realmGet$accessoryId();
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public DateTime getCreated() {
        if (createdDateTime == null) {
            createdDateTime = new DateTime(realmGet$created());
        }
        return createdDateTime;
    }

    public void setAccessoryId(String accessoryId) {
        realmSet$accessoryId(accessoryId);
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    /**
     * Sets both ids and derives the key by plain concatenation with no separator, for example
     * accessoryId "a1" and deviceId "d9" give key "a1d9".
     */
    public void setKey(String accessoryId, String deviceId) {
        this.setAccessoryId(accessoryId);
        this.setDeviceId(deviceId);
        realmSet$key(accessoryId + deviceId);
    }

    public void setLocationOptIn(boolean locationOptIn) {
        realmSet$locationOptIn(locationOptIn);
    }

    public boolean isFenceStatus() {
        return realmGet$withinFence();
    }

    public boolean isLocationOptIn() {
        return realmGet$locationOptIn();
    }

    public DateTime getWithinFenceLastModified() {
        // A null or empty string yields null rather than a DateTime, so callers must check for
        // null; otherwise the string is parsed in the UTC zone.
        return !TextUtils.isEmpty(realmGet$withinFenceLastModified()) ?
                new DateTime(realmGet$withinFenceLastModified(), DateTimeZone.UTC)
                : null;
    }


    public void setFenceStatus(boolean fenceStatus) {
        realmSet$withinFence(fenceStatus);
    }

    public void setCreatedDateTime(DateTime dateTime) {
        this.createdDateTime = dateTime;
    }


    @Override
    public int compareTo(DeviceLocationStatus other) {
        // The arguments are reversed to sort newest first: if this was created after other,
        // comparing other's earlier time to this gives a negative result, so this sorts ahead.
        return other.getCreated().compareTo(getCreated());
    }

    public DeviceLocationStatus() {
        // A Realm proxy instance sets up its object context here, before any accessor is used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DeviceLocationStatus that = (DeviceLocationStatus) o;

        if (realmGet$locationOptIn() != that.realmGet$locationOptIn())
            return false;
        if (realmGet$withinFence() != that.realmGet$withinFence())
            return false;
        if (realmGet$key() != null ? !realmGet$key().equals(that.realmGet$key()) : that.realmGet$key() != null)
            return false;
        if (realmGet$accessoryId() != null ? !realmGet$accessoryId().equals(that.realmGet$accessoryId()) : that.realmGet$accessoryId() != null)
            return false;
        if (realmGet$deviceId() != null ? !realmGet$deviceId().equals(that.realmGet$deviceId()) : that.realmGet$deviceId() != null)
            return false;
        if (realmGet$withinFenceLastModified() != null ? !realmGet$withinFenceLastModified().equals(that.realmGet$withinFenceLastModified()) : that.realmGet$withinFenceLastModified() != null)
            return false;
        return realmGet$created() != null ? realmGet$created().equals(that.realmGet$created()) : that.realmGet$created() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, folded with the usual multiplier 31 and 0 for null, so
        // equal objects get equal hashes.
        int result = realmGet$key() != null ? realmGet$key().hashCode() : 0;
        result = 31 * result + (realmGet$accessoryId() != null ? realmGet$accessoryId().hashCode() : 0);
        result = 31 * result + (realmGet$deviceId() != null ? realmGet$deviceId().hashCode() : 0);
        result = 31 * result + (realmGet$locationOptIn() ? 1 : 0);
        result = 31 * result + (realmGet$withinFence() ? 1 : 0);
        result = 31 * result + (realmGet$withinFenceLastModified() != null ? realmGet$withinFenceLastModified().hashCode() : 0);
        result = 31 * result + (realmGet$created() != null ? realmGet$created().hashCode() : 0);
        return result;
    }

    /**
     * Plain field access; the getters, setters, equals and hashCode all go through these
     * accessors.
     */
    @Override
    public String realmGet$accessoryId() {
        return accessoryId;
    }

    @Override
    public String realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public boolean realmGet$locationOptIn() {
        return locationOptIn;
    }

    @Override
    public boolean realmGet$withinFence() {
        return withinFence;
    }

    @Override
    public String realmGet$withinFenceLastModified() {
        return withinFenceLastModified;
    }

    @Override
    public void realmSet$accessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    @Override
    public void realmSet$created(String created) {
        this.created = created;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$locationOptIn(boolean locationOptIn) {
        this.locationOptIn = locationOptIn;
    }

    @Override
    public void realmSet$withinFence(boolean withinFence) {
        this.withinFence = withinFence;
    }

    @Override
    public void realmSet$withinFenceLastModified(String withinFenceLastModified) {
        this.withinFenceLastModified = withinFenceLastModified;
    }
}
