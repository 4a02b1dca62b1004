/*
 * Holds a named location for an accessory: a name, latitude and longitude kept as strings, an
 * optional radius, and who last modified it, with each field tagged by one of the key constants
 * below. It moves between Android components as a Parcel, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order. Callers use isEmpty to tell an unset
 * location from a real one.
 */
package com.garnelix.circle.data.network.location.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import b7.PushRegistrar;
import b7.SerializedKey;

public class AccessoryLocation implements Parcelable {
    private static final String KEY_M_BY = "modifiedBy";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_RADIUS = "radius";
    private static final String KEY_NAME = "name";
    @SerializedKey(KEY_NAME)
    @PushRegistrar
    String name;
    @SerializedKey(KEY_LAT)
    @PushRegistrar
    String latitude;
    @SerializedKey(KEY_LONG)
    @PushRegistrar
    String longitude;
    @SerializedKey(KEY_RADIUS)
    @PushRegistrar
    Float radius;
    @SerializedKey(KEY_M_BY)
    @PushRegistrar
    String modifiedBy;


    public AccessoryLocation() {
    }

    /**
     * Checks whether all fields are blank (a radius below 1 counts as blank).
     */
    public boolean isEmpty() {
        // intValue truncates the radius, so 0.7f becomes 0 and counts as blank while 1.0f does
        // not. All four checks must hold, so a name alone makes the location non-empty.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude) && (radius == null || radius.intValue() == 0)) {
            // all fields are empty
            return true;
        }

        return false;
    }

    public void setModifiedBy(String modifiedBy) {
        // Stores an empty string in place of null, so after this call getModifiedBy never returns
        // null.
        this.modifiedBy = modifiedBy == null ? "" : modifiedBy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // writeValue is used because radius is a nullable Float; it writes a type tag with the
        // value, so a null radius survives the round trip.
        dest.writeValue(this.radius);
        dest.writeString(this.modifiedBy);
    }

    protected AccessoryLocation(Parcel in) {
        this.name = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        // The read order must match writeToParcel exactly, and readValue restores a null radius as
        // null.
        this.radius = (Float) in.readValue(Float.class.getClassLoader());
        this.modifiedBy = in.readString();
    }

    public static final Creator<AccessoryLocation> CREATOR = new Creator<AccessoryLocation>() {
        @Override
        public AccessoryLocation createFromParcel(Parcel source) {
            return new AccessoryLocation(source);
        }

        @Override
        public AccessoryLocation[] newArray(int size) {
            return new AccessoryLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getName() {
        return name;
    }

    public float getRadius() {
        // An unset radius reads as 0 here, which is the same value isEmpty treats as blank.
        return radius != null ? radius.floatValue() : 0;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "AccessoryLocation{" +
                "name='" + name + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", radius=" + radius +
                ", modifiedBy='" + modifiedBy + '\'' +
                '}';
    }
}
