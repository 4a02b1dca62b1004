/*
 * Wraps a single AccessoryStaticSettings reference and lets it travel through a Parcel as a nested
 * parcelable, possibly null.
 */
package com.garnelix.circle.data.network.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import b7.c_2;

/**
 * The entity settings JSON object.
 * Includes only the static settings object.
 */
public class EntitySettings implements Parcelable {

    @c_2("static")
    public AccessoryStaticSettings staticSettings;

    public EntitySettings() {
    }

    protected EntitySettings(Parcel in) {
        // Uses AccessoryStaticSettings' class loader so the nested object can be recreated; a null
        // written by writeToParcel comes back as null.
        this.staticSettings = in.readParcelable(AccessoryStaticSettings.class.getClassLoader());
    }

    @Override
    public String toString() {
        // A null staticSettings prints as an empty value instead of throwing.
        return new StringBuilder(this.getClass().getSimpleName()).append("\n")
                .append("staticSettings=").append(staticSettings != null ? staticSettings.toString() : "").append("\n")
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The subclass writes its own fields after this call and reads them after the super
        // constructor, so this must stay first in the parcel.
        dest.writeParcelable(this.staticSettings, flags);
    }

    public static final Parcelable.Creator<EntitySettings> CREATOR = new Parcelable.Creator<EntitySettings>() {
        public EntitySettings createFromParcel(Parcel source) {
            return new EntitySettings(source);
        }

        public EntitySettings[] newArray(int size) {
            return new EntitySettings[size];
        }
    };
}
