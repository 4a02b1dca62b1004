/*
 * Holds one accessory record that Gson reads from the service and that Android passes between
 * components as a Parcelable. Most status checks hand off to the nested Configuration and return
 * false when it is null. isBatteryMount, isWiredMount and isModelAvailable read it directly, so
 * callers must already know configuration is set, and Validator checks this before it calls them.
 * writeToParcel and the Parcel constructor keep one fixed field order. The copy constructor copies
 * field by field.
 */
package com.garnelix.circle.data.network.accessory.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.domain.model.accessory.AudioSampleRate;

import org.joda.time.DateTime;

public class Accessory implements Parcelable {

    @Expose
    @SerializedName("accountId")
    public String accountId;

    @Expose
    @SerializedName("accessoryId")
    public String accessoryId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("nodeId")
    public String nodeId;

    @Expose
    @SerializedName("configuration")
    public Configuration configuration;

    @Expose
    @SerializedName("modified")
    public String modified;

    @Expose
    @SerializedName("certId")
    public String certId;

    @Expose
    @SerializedName("messengerConnectedId")
    public String messengerConnectedId;

    @Expose
    @SerializedName("nodeConnectedId")
    public String nodeConnectedId;

    @Expose
    @SerializedName("planId")
    public String planId;

    @Expose
    @SerializedName("planLastUpdate")
    public DateTime planLastUpdate;

    @Expose
    @SerializedName("planName")
    public String planName;

    @Expose
    public String subscriptionId;

    @Expose
    public DateTime subscriptionExpiration;

    /**
     * Boxed so that a missing JSON value stays null; isConnected() turns that null into false.
     */
    @Expose
    @SerializedName("isConnected")
    public Boolean isConnected;

    @Expose
    @SerializedName("location")
    public AccessoryLocation location;

    public Accessory() {
    }

    /**
     * Shallow copy of every field: configuration and location are the same objects as in the
     * source, so a change made inside them shows through both accessories.
     */
    public Accessory(Accessory accessory) {
        accountId = accessory.accountId;
        accessoryId = accessory.accessoryId;
        isConnected = accessory.isConnected;
        configuration = accessory.configuration;
        name = accessory.name;
        location = accessory.location;
        certId = accessory.certId;
        messengerConnectedId = accessory.messengerConnectedId;
        modified = accessory.modified;
        nodeId = accessory.nodeId;
        nodeConnectedId = accessory.nodeConnectedId;
        planId = accessory.planId;
        planLastUpdate = accessory.planLastUpdate;
        planName = accessory.planName;
        subscriptionExpiration = accessory.subscriptionExpiration;
        subscriptionId = accessory.subscriptionId;
    }

    public boolean isBatteryPowerSource() {
        if(configuration==null) return false;

        // The constant comes first in equals, so a null power source gives false rather than
        // throwing.
        return "battery".equals(configuration.getPowerSource());
    }

    public boolean isConnected() {
        if (isConnected == null) return false;
        return isConnected;
    }

    public boolean isComet() {
        return configuration != null && configuration.isComet();
    }

    public boolean isPirWakeUp() {
        return configuration != null && configuration.isPirWakeUp();
    }

    /**
     * True for anything that is not a Comet, including an accessory whose configuration is null.
     */
    public boolean isKrypto() {
        return !isComet();
    }

    /**
     * isComet is checked first and short-circuits, so the mount getters below are reached only
     * when configuration is present; this is true for a Comet that reports neither a wired nor a
     * battery mount.
     */
    public boolean isUnknownMount() {
        return isComet() && !isWiredMount() && !isBatteryMount();
    }

    /**
     * Requires a non-null configuration.
     */
    public boolean isBatteryMount() {
        return configuration.isBatteryMount();
    }

    public boolean isWiredMount() {
        return configuration.isWiredMount();
    }

    /**
     * With a configuration, every Krypto counts as having a battery, and a Comet counts only if
     * its power source is "battery". Without a configuration the result is false, even though
     * isKrypto() would be true.
     */
    public boolean hasBattery() {
        return configuration != null && (isKrypto() || isBatteryPowerSource());
    }

    public boolean isWiredPowerSource() {
        if(configuration==null) return false;

        return "wired".equals(configuration.getPowerSource());
    }

    public boolean isStreamingModeOff(){
        return configuration != null && "off".equals(configuration.getStreamingMode());
    }

    /**
     * True only when streaming mode is "off" and the accessory reports connected; a disconnected
     * accessory with mode "off" gives false.
     */
    public boolean isStreamOff(){
        return isStreamingModeOff() && isConnected();
    }

    @Override
    public String toString() {
        return "{\n" +
                "accountId ='" + accountId + '\'' +
                "\naccessoryId = '" + accessoryId + '\'' +
                "\nname = '" + name + '\'' +
                "\nnodeId = '" + nodeId + '\'' +
                "\nconfiguration = " + configuration +
                "modified = '" + modified + '\'' +
                "\ncertId = '" + certId + '\'' +
                "\nmessengerConnectedId = '" + messengerConnectedId + '\'' +
                "\nnodeConnectedId = '" + nodeConnectedId + '\'' +
                "\nplanId = '" + planId + '\'' +
                "\nplanLastUpdate = '" + planLastUpdate + '\'' +
                "\nplanName = '" + planName + '\'' +
                "\nsubscriptionId = '" + subscriptionId + '\'' +
                "\nsubscriptionExpiration = '" + subscriptionExpiration + '\'' +
                "\nisConnected = '" + isConnected + '\'' +
                "\nlocation = '" + location + '\'' +
                "\n}";
    }

    /**
     * No file descriptors are written, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match Accessory(Parcel) field for field. Flags are passed on to the nested
     * parcelables, the DateTime fields go through Serializable, and writeValue keeps a null
     * isConnected null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.accessoryId);
        dest.writeString(this.name);
        dest.writeString(this.nodeId);
        dest.writeParcelable(this.configuration, flags);
        dest.writeString(this.modified);
        dest.writeString(this.certId);
        dest.writeString(this.messengerConnectedId);
        dest.writeString(this.nodeConnectedId);
        dest.writeString(this.planId);
        dest.writeSerializable(this.planLastUpdate);
        dest.writeString(this.planName);
        dest.writeString(this.subscriptionId);
        dest.writeSerializable(this.subscriptionExpiration);
        dest.writeValue(this.isConnected);
        dest.writeParcelable(this.location, flags);
    }

    /**
     * Reads in the same order that writeToParcel wrote; each nested type's class loader is passed
     * so the Parcel can build it.
     */
    protected Accessory(Parcel in) {
        this.accountId = in.readString();
        this.accessoryId = in.readString();
        this.name = in.readString();
        this.nodeId = in.readString();
        this.configuration = in.readParcelable(Configuration.class.getClassLoader());
        this.modified = in.readString();
        this.certId = in.readString();
        this.messengerConnectedId = in.readString();
        this.nodeConnectedId = in.readString();
        this.planId = in.readString();
        this.planLastUpdate = (DateTime) in.readSerializable();
        this.planName = in.readString();
        this.subscriptionId = in.readString();
        this.subscriptionExpiration = (DateTime) in.readSerializable();
        this.isConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.location = in.readParcelable(AccessoryLocation.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild an Accessory from a Parcel; it hands off to the protected
     * Parcel constructor.
     */
    public static final Creator<Accessory> CREATOR = new Creator<Accessory>() {
        @Override
        public Accessory createFromParcel(Parcel source) {
            return new Accessory(source);
        }

        @Override
        public Accessory[] newArray(int size) {
            return new Accessory[size];
        }
    };

    /**
     * True only for the two listed model numbers; configuration must be non-null, as Validator
     * ensures before it calls this.
     */
    public boolean isModelAvailable() {
        return "V-R0008".equals(configuration.getModelNumber()) || "A1533".equals(configuration.getModelNumber());
    }

    /**
     * Needs a reported connection and a nodeConnectedId that TextUtils.isEmpty accepts as
     * non-empty; null and "" both fail.
     */
    public boolean isConnectedAndStreaming() {
        return isConnected() && !TextUtils.isEmpty(nodeConnectedId);
    }

    /**
     * Passes this accessory to AudioSampleRate.get and returns its result unchanged.
     */
    public int getAudioSampleRate(){
        return AudioSampleRate.get( this );
    }

    public AccessoryLocation getLocation() {
        return location;
    }
    /**
     * Tells why an accessory from the service can't be shown: null when it is usable, otherwise
     * the reason.
     */
    public static class Validator {
        /**
         * Returns the first failed check. configuration is tested before isModelAvailable because
         * that call reads configuration without a null check. For example, id "a1" with no
         * configuration gives "configuration is missing for a1".
         */
        public String isValid(Accessory accessory) {
            if (accessory == null) {
                return "accessory is null";
            }
            if (TextUtils.isEmpty(accessory.accessoryId)) {
                return "accessoryId is empty";
            }
            if (accessory.configuration == null) {
                return "configuration is missing for " + accessory.accessoryId;
            }
            if (!accessory.isModelAvailable()) {
                return "unsupported model " + accessory.configuration.getModelNumber() + " for " + accessory.accessoryId;
            }
            return null;
        }
    }
}
