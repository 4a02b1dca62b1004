/*
 * Holds one device entry as returned by the server, mapped by Gson from the exposed JSON fields
 * and stored in Realm through the realmGet$ and realmSet$ accessors. Unlike the others, key comes
 * from no JSON name: initKey builds it from accountId and deviceId, so it has to be called after
 * both are set. The public getters read through the Realm accessors, so a proxy answers from
 * stored data.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.l2_2;

public class RegisteredDevice implements RealmModel, l2_2 {
    /**
     * These constants repeat the JSON names of deviceId and accountId, giving callers one spelling
     * for those names.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String ACCOUNT_ID = "accountId";

    @Expose @SerializedName("deviceId") public String deviceId;
    @Expose @SerializedName("deviceSystemId") public String deviceSystemId;
    @Expose @SerializedName("accountId") public String accountId;
    @Expose @SerializedName("model") public String model;
    @Expose @SerializedName("name") public String name;
    @Expose @SerializedName("deviceToken") public String deviceToken;
    @Expose @SerializedName("deviceType") public String deviceType;
    @Expose @SerializedName("applicationId") public String applicationId;
    @Expose @SerializedName("appVersion") public String appVersion;
    @Expose @SerializedName("osVersion") public String osVersion;
    @Expose @SerializedName("osLanguage") public String osLanguage;
    /**
     * created and modified are kept as the raw strings from the JSON, with no parsing here.
     */
    @Expose @SerializedName("created") public String created;
    @Expose @SerializedName("modified") public String modified;
    @SuppressWarnings("WeakerAccess") String key;

    /**
     * Injects the Realm object context when this instance is a Realm proxy subclass. For an object
     * built with new, the check fails and nothing happens.
     */
    public RegisteredDevice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The getters cover only five fields, and the rest are read through their realmGet$ methods or
     * the public fields.
     */
    public String getAccountId() {
        return this.realmGet$accountId();
    }

    public String getDeviceId() {
        return this.realmGet$deviceId();
    }

    public String getDeviceSystemId() {
        return this.realmGet$deviceSystemId();
    }

    public String getModel() {
        return this.realmGet$model();
    }

    public String getName() {
        return this.realmGet$name();
    }


    /**
     * Concatenates the two ids with no separator, so accountId "acc1" and deviceId "dev9" give the
     * key "acc1dev9". A null part becomes the text null, so a null accountId gives "nulldev9".
     */
    public void initKey() {
        this.realmSet$key(this.realmGet$accountId() + this.realmGet$deviceId());
    }

    /**
     * Each accessor pair below touches only its own field, with no checks or conversion.
     */
    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$appVersion() {
        return appVersion;
    }

    @Override
    public String realmGet$applicationId() {
        return applicationId;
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
    public String realmGet$model() {
        return model;
    }

    @Override
    public String realmGet$modified() {
        return modified;
    }

    @Override
    public String realmGet$name() {
        return name;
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
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$appVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void realmSet$applicationId(String applicationId) {
        this.applicationId = applicationId;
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
    public void realmSet$model(String model) {
        this.model = model;
    }

    @Override
    public void realmSet$modified(String modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$osLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    @Override
    public void realmSet$osVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
