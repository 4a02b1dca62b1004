/*
 * Holds one account's settings for Realm storage and keeps five kinds of settings objects as
 * RealmLists of strings, one string per object. The typed getters pass each stored string and its
 * target class to gson.k and collect the results in a new list. The setters replace a list with a
 * new RealmList filled from gson.t for each object. The other methods reach the stored fields only
 * through the overridden realmGet$ and realmSet$ accessors. equals, hashCode and toString work on
 * the stored strings, never on converted objects.
 */
package com.garnelix.circle.data.core.vo;

import a7.e_2;

import b7.c_2;

import com.garnelix.circle.data.ApiServiceFactory;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.h2_2;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsConfiguration implements RealmModel, h2_2 {

    /**
     * This constant is also the value given to c_2 on accountId, so code that refers to the name
     * through the constant stays in step with the annotation.
     */
    public static final String ACCOUNT_ID = "accountId";
    @c_2(ACCOUNT_ID)
    String accountId;
    String deviceId;
    RealmList<String> deviceLocationRules;
    RealmList<String> globalLocationRules;
    RealmList<String> notificationConfigsStr;
    RealmList<String> deviceLocationStatusesStr;
    RealmList<String> geofenceSettingsConfig;
    /**
     * Each instance builds its own gson value from new ApiServiceFactory().createService().b(),
     * including instances made by the no-argument constructor. Every typed getter and setter below
     * uses it.
     */
    e_2 gson = new ApiServiceFactory().createService().b();

    /**
     * All seven stored values start null, and the typed getters treat a null list as empty.
     */
    public AccountSettingsConfiguration(){}

    /**
     * Compares all seven stored values through the accessors, with nulls handled. gson is left
     * out, so two records holding the same strings are equal even though each built its own gson.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountSettingsConfiguration that = (AccountSettingsConfiguration) o;

        if (realmGet$accountId() != null ? !realmGet$accountId().equals(that.realmGet$accountId()) : that.realmGet$accountId() != null)
            return false;
        if (realmGet$deviceId() != null ? !realmGet$deviceId().equals(that.realmGet$deviceId()) : that.realmGet$deviceId() != null)
            return false;
        if (realmGet$deviceLocationRules() != null ? !realmGet$deviceLocationRules().equals(that.realmGet$deviceLocationRules()) : that.realmGet$deviceLocationRules() != null)
            return false;
        if (realmGet$globalLocationRules() != null ? !realmGet$globalLocationRules().equals(that.realmGet$globalLocationRules()) : that.realmGet$globalLocationRules() != null)
            return false;
        if (realmGet$notificationConfigsStr() != null ? !realmGet$notificationConfigsStr().equals(that.realmGet$notificationConfigsStr()) : that.realmGet$notificationConfigsStr() != null)
            return false;
        if (realmGet$deviceLocationStatusesStr() != null ? !realmGet$deviceLocationStatusesStr().equals(that.realmGet$deviceLocationStatusesStr()) : that.realmGet$deviceLocationStatusesStr() != null)
            return false;
        return realmGet$geofenceSettingsConfig() != null ? realmGet$geofenceSettingsConfig().equals(that.realmGet$geofenceSettingsConfig()) : that.realmGet$geofenceSettingsConfig() == null;

    }

    /**
     * Combines the same seven values as equals, in the same order and with the multiplier 31, with
     * a null counting as 0. This keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = realmGet$accountId() != null ? realmGet$accountId().hashCode() : 0;
        result = 31 * result + (realmGet$deviceId() != null ? realmGet$deviceId().hashCode() : 0);
        result = 31 * result + (realmGet$deviceLocationRules() != null ? realmGet$deviceLocationRules().hashCode() : 0);
        result = 31 * result + (realmGet$globalLocationRules() != null ? realmGet$globalLocationRules().hashCode() : 0);
        result = 31 * result + (realmGet$notificationConfigsStr() != null ? realmGet$notificationConfigsStr().hashCode() : 0);
        result = 31 * result + (realmGet$deviceLocationStatusesStr() != null ? realmGet$deviceLocationStatusesStr().hashCode() : 0);
        result = 31 * result + (realmGet$geofenceSettingsConfig() != null ? realmGet$geofenceSettingsConfig().hashCode() : 0);
        return result;
    }

    /**
     * Converts the lists through the typed getters only to test them, and stops at the first
     * non-empty one. A null list counts as empty, and accountId and deviceId are ignored. Example:
     * with only one geofence string stored, the first four checks pass on empty lists and the last
     * one returns false.
     */
    public boolean isEmpty() {
        return getNotificationsConfigurations().isEmpty() &&
                getDeviceLocationRules().isEmpty() &&
                getGlobalLocationRules().isEmpty() &&
                getDeviceLocationStatuses().isEmpty() &&
                getGeofenceSettingsConfig().isEmpty();
    }

    /**
     * Returns a new ArrayList on each call, in stored order, and converts every string again on
     * each call. A null stored list gives an empty list rather than null.
     */
    public List<NotificationsConfiguration> getNotificationsConfigurations() {
        if (realmGet$notificationConfigsStr() == null) return new ArrayList<>();

        List<NotificationsConfiguration> notifications = new ArrayList<>();
        // The accessor returns a raw RealmList, so this cast gives the loop String elements.
        for (String confStr : (RealmList<String>) realmGet$notificationConfigsStr()) {
            notifications.add(gson.k(confStr, NotificationsConfiguration.class));
        }

        return notifications;
    }

    /**
     * Same pattern as getNotificationsConfigurations, here and in the three getters below, each
     * with its own target class.
     */
    public List<DeviceLocationRules> getDeviceLocationRules() {
        if (realmGet$deviceLocationRules() == null) return new ArrayList<>();

        List<DeviceLocationRules> deviceLocationRules = new ArrayList<>();
        for (String rulesStr : (RealmList<String>) realmGet$deviceLocationRules()) {
            deviceLocationRules.add(gson.k(rulesStr, DeviceLocationRules.class));
        }

        return deviceLocationRules;
    }

    public List<GlobalLocationRules> getGlobalLocationRules() {
        if (realmGet$globalLocationRules() == null) return new ArrayList<>();

        List<GlobalLocationRules> globalLocationRules = new ArrayList<>();
        for (String ruleStr : (RealmList<String>) realmGet$globalLocationRules()) {
            globalLocationRules.add(gson.k(ruleStr, GlobalLocationRules.class));
        }

        return globalLocationRules;
    }

    public List<DeviceLocationStatus> getDeviceLocationStatuses() {
        if (realmGet$deviceLocationStatusesStr() == null) return new ArrayList<>();

        List<DeviceLocationStatus> deviceLocationStatuses = new ArrayList<>();
        for (String statusStr : (RealmList<String>) realmGet$deviceLocationStatusesStr()) {
            deviceLocationStatuses.add(gson.k(statusStr, DeviceLocationStatus.class));
        }

        return deviceLocationStatuses;
    }

    public List<GeofenceSettingsConfig> getGeofenceSettingsConfig() {
        if (realmGet$geofenceSettingsConfig() == null) return new ArrayList<>();

        List<GeofenceSettingsConfig> geofenceSettingsConfig = new ArrayList<>();
        for (String configStr : (RealmList<String>) realmGet$geofenceSettingsConfig()) {
            geofenceSettingsConfig.add(gson.k(configStr, GeofenceSettingsConfig.class));
        }

        return geofenceSettingsConfig;
    }

    /**
     * Replaces rather than appends. A new empty RealmList is set first, and then each item's
     * gson.t result is added through the getter, so the previous strings are dropped. An empty
     * argument leaves an empty, non-null list. A null argument throws NullPointerException at the
     * loop after the old list has already been replaced.
     */
    public void setNotificationsConfigurations(List<NotificationsConfiguration> notifications) {
        realmSet$notificationConfigsStr(new RealmList<String>());
        for (NotificationsConfiguration configuration : notifications) {
            realmGet$notificationConfigsStr().add(gson.t(configuration));
        }
    }

    /**
     * Same replace-then-fill pattern as setNotificationsConfigurations, here and in the three
     * setters below.
     */
    public void setDeviceLocationRules(List<DeviceLocationRules> rules) {
        realmSet$deviceLocationRules(new RealmList<String>());
        for (DeviceLocationRules rule : rules) {
            realmGet$deviceLocationRules().add(gson.t(rule));
        }
    }

    public void setGlobalLocationRules(List<GlobalLocationRules> rules) {
        realmSet$globalLocationRules(new RealmList<String>());
        for (GlobalLocationRules rule : rules) {
            realmGet$globalLocationRules().add(gson.t(rule));
        }
    }

    public void setDeviceLocationStatuses(List<DeviceLocationStatus> statuses) {
        realmSet$deviceLocationStatusesStr(new RealmList<String>());
        for (DeviceLocationStatus status : statuses) {
            realmGet$deviceLocationStatusesStr().add(gson.t(status));
        }
    }

    public void setGeofenceSettingsConfig(List<GeofenceSettingsConfig> config) {
        realmSet$geofenceSettingsConfig(new RealmList<String>());
        for (GeofenceSettingsConfig conf : config) {
            realmGet$geofenceSettingsConfig().add(gson.t(conf));
        }
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public void setAccountId(String accountId) {
        this.realmSet$accountId(accountId);
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        this.realmSet$deviceId(deviceId);
    }


    /**
     * Prints the raw stored string lists as held, not converted objects, and leaves out gson.
     */
    @Override
    public String toString() {
        return "AccountSettingsConfiguration{" +
                "accountId='" + realmGet$accountId() + '\'' +
                ", deviceId='" + realmGet$deviceId() + '\'' +
                ", deviceLocationRules=" + realmGet$deviceLocationRules() +
                ", globalLocationRules=" + realmGet$globalLocationRules() +
                ", notificationConfigsStr=" + realmGet$notificationConfigsStr() +
                ", deviceLocationStatusesStr=" + realmGet$deviceLocationStatusesStr() +
                ", geofenceSettingsConfig=" + realmGet$geofenceSettingsConfig() +
                '}';
    }

    /**
     * This accessor and those below only read or assign their field. They are the single path the
     * other methods use to reach the stored data.
     */
    @Override
    public String realmGet$accountId() {
        return this.accountId;
    }

    @Override
    public void realmSet$accountId(String value) {
        this.accountId = value;
    }

    @Override
    public String realmGet$deviceId() {
        return this.deviceId;
    }

    @Override
    public void realmSet$deviceId(String value) {
        this.deviceId = value;
    }

    @Override
    public RealmList realmGet$deviceLocationRules() {
        return this.deviceLocationRules;
    }

    @Override
    public void realmSet$deviceLocationRules(RealmList value) {
        this.deviceLocationRules = value;
    }

    @Override
    public RealmList realmGet$globalLocationRules() {
        return this.globalLocationRules;
    }

    @Override
    public void realmSet$globalLocationRules(RealmList value) {
        this.globalLocationRules = value;
    }

    @Override
    public RealmList realmGet$notificationConfigsStr() {
        return this.notificationConfigsStr;
    }

    @Override
    public void realmSet$notificationConfigsStr(RealmList value) {
        this.notificationConfigsStr = value;
    }

    @Override
    public RealmList realmGet$deviceLocationStatusesStr() {
        return this.deviceLocationStatusesStr;
    }

    @Override
    public void realmSet$deviceLocationStatusesStr(RealmList value) {
        this.deviceLocationStatusesStr = value;
    }

    @Override
    public RealmList realmGet$geofenceSettingsConfig() {
        return this.geofenceSettingsConfig;
    }

    @Override
    public void realmSet$geofenceSettingsConfig(RealmList value) {
        this.geofenceSettingsConfig = value;
    }
}
