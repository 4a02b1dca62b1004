/*
 * Adds four string fields describing the entity to EntitySettings and extends its parcel format.
 * The base class writes staticSettings first, and the four strings follow in a fixed order.
 */
package com.garnelix.circle.data.network.settings.model;

import android.os.Parcel;

import b7.c_2;

/**
 * The entity settings JSON object, extended with the entity's id, type, last update and name.
 */
public class ExtendedEntitySettings extends EntitySettings {

    @c_2("entityId")
    public String entityId;

    @c_2("entityType")
    public String entityType;

    @c_2("lastUpdate")
    public String lastUpdate;

    @c_2("name")
    public String name;

    /**
     * Calls super first so staticSettings is consumed before the strings. The strings are then
     * read as entityId, entityType, lastUpdate and name, the same order writeToParcel uses.
     */
    protected ExtendedEntitySettings(Parcel in) {
        super(in);
        this.entityId = in.readString();
        this.entityType = in.readString();
        this.lastUpdate = in.readString();
        this.name = in.readString();
    }

    @Override
    public String toString() {
        // Prints the four fields before the base class text, which prints staticSettings or an
        // empty value.
        return new StringBuilder(this.getClass().getSimpleName()).append("\n")
                .append("entityId=").append(entityId).append("\n")
                .append("entityType=").append(entityType).append("\n")
                .append("lastUpdate=").append(lastUpdate).append("\n")
                .append("name=").append(name).append("\n")
                .append(super.toString())
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.entityId);
        dest.writeString(this.entityType);
        dest.writeString(this.lastUpdate);
        dest.writeString(this.name);
    }

    /**
     * Declared here so parcels written by this class are rebuilt as ExtendedEntitySettings through
     * the constructor above, rather than as the base type.
     */
    public static final Creator<ExtendedEntitySettings> CREATOR = new Creator<ExtendedEntitySettings>() {
        public ExtendedEntitySettings createFromParcel(Parcel source) {
            return new ExtendedEntitySettings(source);
        }

        public ExtendedEntitySettings[] newArray(int size) {
            return new ExtendedEntitySettings[size];
        }
    };
}
