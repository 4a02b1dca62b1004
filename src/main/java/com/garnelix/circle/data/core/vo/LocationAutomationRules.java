/*
 * Holds an enabled flag and the list of device ids a rule applies to, with helpers that treat a
 * null list as empty. The list is created lazily as a Realm list on the first add.
 */
package com.garnelix.circle.data.core.vo;

import io.realm.RealmList;

import java.util.List;

public class LocationAutomationRules {

    public boolean enabled;
    public List<String> deviceIds;

    public LocationAutomationRules() {
    }


    /**
     * Equal when the flags match and the id lists hold equal elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationAutomationRules rules = (LocationAutomationRules) o;

        if (enabled != rules.enabled) return false;
        return deviceIds != null ? deviceIds.equals(rules.deviceIds) : rules.deviceIds == null;
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (deviceIds != null ? deviceIds.hashCode() : 0);
        return result;
    }

    public boolean containsDeviceId(String deviceId) {
        return deviceIds != null && deviceIds.contains(deviceId);
    }

    /**
     * Duplicates are not checked, so adding an id twice stores it twice, and removeDeviceId then
     * drops only the first copy.
     */
    public boolean addDeviceId(String deviceId) {
        if (deviceIds == null) {
            deviceIds = new RealmList<>();
        }
        return deviceIds.add(deviceId);
    }

    public boolean removeDeviceId(String deviceId) {
        return deviceIds != null && deviceIds.remove(deviceId);
    }

    public void clearDeviceIds() {
        if (deviceIds == null) {
            return;
        }
        deviceIds.clear();
    }

    public boolean isDevicesEmpty() {
        return deviceIds == null || deviceIds.isEmpty();
    }

    @Override
    public String toString() {
        return "LocationAutomationRules{" +
                "enabled=" + enabled +
                ", deviceIds=" + deviceIds +
                '}';
    }
}
