/*
 * Mutable holder that ties one accessory and one device id to the location automation rules for
 * that device. Equality and hashing use only the accessory id and the rules, while isEmpty looks
 * only at the device id. So objects for two different devices that have the same rules compare
 * equal.
 */
package com.garnelix.circle.data.core.vo;

public class DeviceLocationRules {

    /**
     * Key string equal to the name of the deviceId field.
     */
    public static final String DEVICE_ID = "deviceId";
    public String accessoryId;
    public String deviceId;
    public LocationAutomationRules activityNotificationRules;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceLocationRules that = (DeviceLocationRules) o;

        if (accessoryId != null ? !accessoryId.equals(that.accessoryId) : that.accessoryId != null)
            return false;
        return activityNotificationRules != null ? activityNotificationRules.equals(that.activityNotificationRules) : that.activityNotificationRules == null;
    }

    @Override
    public int hashCode() {
        int result = accessoryId != null ? accessoryId.hashCode() : 0;
        result = 31 * result + (activityNotificationRules != null ? activityNotificationRules.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceLocationactivityNotificationRules{" +
                "accessoryId='" + accessoryId + '\'' +
                ", activityNotificationRules=" + activityNotificationRules +
                '}';
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public LocationAutomationRules getRules() {
        return activityNotificationRules;
    }

    public void setRules(LocationAutomationRules deviceLocationRule) {
        this.activityNotificationRules = deviceLocationRule;
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A null device id marks the object as empty, and LocationAutomationResult.getDeviceRules then
     * returns null instead of the rules.
     */
    public boolean isEmpty() {
        return deviceId == null;
    }
}
