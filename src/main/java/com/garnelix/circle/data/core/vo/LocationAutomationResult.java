/*
 * Collects the global rules and the device rules for one accessory, which are filled in
 * separately. isComplete reports when both parts, or an error, are present. It extends the raw
 * LiveDataResult, so get returns Object.
 */
package com.garnelix.circle.data.core.vo;

public class LocationAutomationResult extends LiveDataResult {

    public GlobalLocationRules globalRules;
    private DeviceLocationRules deviceRules;
    /**
     * Lets the result count as complete when the device has no rules; setDeviceRules clears it
     * again.
     */
    private boolean isDeviceRulesEmpty;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationAutomationResult that = (LocationAutomationResult) o;

        if (globalRules != null ? !globalRules.equals(that.globalRules) : that.globalRules != null)
            return false;
        if (deviceRules != null ? !deviceRules.equals(that.deviceRules) : that.deviceRules != null)
            return false;
        // Status, value and the empty-device flag are not compared; the error is compared by
        // identity.
        return error == that.error;
    }

    @Override
    public int hashCode() {
        int result = globalRules != null ? globalRules.hashCode() : 0;
        result = 31 * result + (deviceRules != null ? deviceRules.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    public LocationAutomationRules getDeviceRules() {
        return deviceRules != null && !deviceRules.isEmpty() ? deviceRules.getRules() : null;
    }

    public GlobalLocationRules getGlobalRules() {
        return globalRules;
    }

    public void setDeviceRules(DeviceLocationRules deviceRules) {
        this.isDeviceRulesEmpty = false;
        this.deviceRules = deviceRules;

    }

    public void setDeviceRulesEmpty() {
        this.isDeviceRulesEmpty = true;
    }

    /**
     * Evaluated as (device part present and global rules set) or error set. Example: global rules
     * set after setDeviceRulesEmpty gives true; global rules set with neither device rules nor the
     * flag gives false; any error gives true.
     */
    @Override
    public boolean isComplete() {
        return (deviceRules != null || isDeviceRulesEmpty)
                && globalRules != null
                || error != null;
    }

    @Override
    public String toString() {
        return "LocationAutomationResult{" +
                "globalRules=" + globalRules +
                ", deviceRules=" + deviceRules +
                ", error=" + error +
                '}';
    }
}
