/*
 * Describes the current installation both to Gson, which reads and writes the exposed fields under
 * the listed JSON names, and to Realm, which reaches the same fields through the realmGet$ and
 * realmSet$ accessors. A caller fills the public fields, then calls setKey so the record carries
 * the fixed key. Equality and hashing cover the nine exposed fields and leave key out, so two
 * registrations that differ only in key count as equal.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.j2_2;

public class DeviceRegistration implements RealmModel, j2_2 {

    /**
     * THIS_DEVICE_REGISTRATION_KEY is the value setKey stores in key, while KEY is the name of
     * that field, matching its JSON name.
     */
    public static final String THIS_DEVICE_REGISTRATION_KEY = "THIS_DEVICE_REGISTRATION_KEY";
    public static final String KEY = "key";

    @SerializedName(KEY) public String key;
    @Expose @SerializedName("applicationId") public String applicationId;
    @Expose @SerializedName("deviceToken") public String deviceToken;
    @Expose @SerializedName("deviceSystemId") public String deviceSystemId;
    @Expose @SerializedName("deviceType") public String deviceType;
    @Expose @SerializedName("applicationVersion") public String applicationVersion;
    @Expose @SerializedName("deviceName") public String deviceName;
    @Expose @SerializedName("deviceModel") public String deviceModel;
    @Expose @SerializedName("osVersion") public String osVersion;
    @Expose @SerializedName("osLanguage") public String osLanguage;

    /**
     * When Realm has created this object as one of its proxy subclasses, the proxy gets its object
     * context injected here. For an object made with new, the check fails and nothing happens.
     */
    public DeviceRegistration() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Goes through realmSet$key rather than the field so that a Realm proxy receives the write.
     * The literal equals THIS_DEVICE_REGISTRATION_KEY, so every instance that calls this gets the
     * same key.
     */
    public void setKey() {
        realmSet$key("THIS_DEVICE_REGISTRATION_KEY");
    }

    /**
     * Compares the nine exposed fields in order and returns false at the first difference, and key
     * is not compared. Values are read through realmGet$, so a proxy compares stored data.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof DeviceRegistration)) return false;

        DeviceRegistration that = (DeviceRegistration) o;

        if (!realmGet$applicationId().equals(that.realmGet$applicationId())) return false;
        if (!realmGet$deviceToken().equals(that.realmGet$deviceToken())) return false;
        if (!realmGet$deviceSystemId().equals(that.realmGet$deviceSystemId())) return false;
        if (!realmGet$deviceType().equals(that.realmGet$deviceType())) return false;
        if (!realmGet$applicationVersion().equals(that.realmGet$applicationVersion())) return false;
        if (!realmGet$deviceName().equals(that.realmGet$deviceName())) return false;
        if (!realmGet$deviceModel().equals(that.realmGet$deviceModel())) return false;
        if (!realmGet$osVersion().equals(that.realmGet$osVersion())) return false;
        return realmGet$osLanguage().equals(that.realmGet$osLanguage());

    }

    /**
     * Folds the same nine fields as equals by multiplying by 31, so equal objects get equal
     * hashes. With two fields a and b, the result would be 31 * a.hashCode() + b.hashCode().
     */
    @Override
    public int hashCode() {
        int result = realmGet$applicationId().hashCode();
        result = 31 * result + realmGet$deviceToken().hashCode();
        result = 31 * result + realmGet$deviceSystemId().hashCode();
        result = 31 * result + realmGet$deviceType().hashCode();
        result = 31 * result + realmGet$applicationVersion().hashCode();
        result = 31 * result + realmGet$deviceName().hashCode();
        result = 31 * result + realmGet$deviceModel().hashCode();
        result = 31 * result + realmGet$osVersion().hashCode();
        result = 31 * result + realmGet$osLanguage().hashCode();
        return result;
    }

    /**
     * Each realmGet$ and realmSet$ pair below reads or writes its plain field directly. equals,
     * hashCode, toString and setKey all use these methods rather than the fields.
     */
    @Override
    public String realmGet$applicationId() {
        return applicationId;
    }

    @Override
    public String realmGet$applicationVersion() {
        return applicationVersion;
    }

    @Override
    public String realmGet$deviceModel() {
        return deviceModel;
    }

    @Override
    public String realmGet$deviceName() {
        return deviceName;
    }

    @Override
    public String realmGet$deviceSystemId() {
        return deviceSystemId;
    }

    @Override
    public String realmGet$deviceToken() {
        return deviceToken;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$osLanguage() {
        return osLanguage;
    }

    @Override
    public String realmGet$osVersion() {
        return osVersion;
    }

    @Override
    public void realmSet$applicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public void realmSet$applicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    @Override
    public void realmSet$deviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public void realmSet$deviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void realmSet$deviceSystemId(String deviceSystemId) {
        this.deviceSystemId = deviceSystemId;
    }

    @Override
    public void realmSet$deviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$osLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    @Override
    public void realmSet$osVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Lists all ten values with key first, each inside single quotes. String concatenation turns a
     * null field into the text null, so it prints as key='null'.
     */
    @Override
    public String toString() {
        return "DeviceRegistration{" +
                "key='" + realmGet$key() + '\'' +
                ", applicationId='" + realmGet$applicationId() + '\'' +
                ", deviceToken='" + realmGet$deviceToken() + '\'' +
                ", deviceSystemId='" + realmGet$deviceSystemId() + '\'' +
                ", deviceType='" + realmGet$deviceType() + '\'' +
                ", applicationVersion='" + realmGet$applicationVersion() + '\'' +
                ", deviceName='" + realmGet$deviceName() + '\'' +
                ", deviceModel='" + realmGet$deviceModel() + '\'' +
                ", osVersion='" + realmGet$osVersion() + '\'' +
                ", osLanguage='" + realmGet$osLanguage() + '\'' +
                '}';
    }
}
