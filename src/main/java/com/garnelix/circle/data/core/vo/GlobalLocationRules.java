/*
 * Holds the location rules that apply to a whole accessory: one rule set for privacy and one for
 * turning the camera on or off. Each rule set is a LocationAutomationRules with an enabled flag
 * and a device id list. Equality and hashing cover the accessory id and both rule sets.
 */
package com.garnelix.circle.data.core.vo;

public class GlobalLocationRules {

    /**
     * Each key string equals the name of a field below; STREAM_RULES holds the name of
     * cameraOnOffRules.
     */
    public static final String ACCESSORY_ID = "accessoryId";
    public static final String PRIVACY_RULES = "privacyRules";
    public static final String STREAM_RULES = "cameraOnOffRules";
    private String accessoryId;
    private LocationAutomationRules privacyRules;
    private LocationAutomationRules cameraOnOffRules;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalLocationRules that = (GlobalLocationRules) o;

        if (accessoryId != null ? !accessoryId.equals(that.accessoryId) : that.accessoryId != null)
            return false;
        if (privacyRules != null ? !privacyRules.equals(that.privacyRules) : that.privacyRules != null)
            return false;
        return cameraOnOffRules != null ? cameraOnOffRules.equals(that.cameraOnOffRules) : that.cameraOnOffRules == null;
    }

    @Override
    public int hashCode() {
        int result = accessoryId != null ? accessoryId.hashCode() : 0;
        result = 31 * result + (privacyRules != null ? privacyRules.hashCode() : 0);
        result = 31 * result + (cameraOnOffRules != null ? cameraOnOffRules.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GlobalLocationRules{" +
                "accessoryId='" + accessoryId + '\'' +
                ", privacyRules=" + privacyRules +
                ", cameraOnOffRules=" + cameraOnOffRules +
                '}';
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public LocationAutomationRules getPrivacyRule() {
        return privacyRules;
    }

    public LocationAutomationRules getStreamRules() {
        return cameraOnOffRules;
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    /**
     * Sets the same field that getStreamRules returns, despite the different parameter name.
     */
    public void setCameraOnOffRules(LocationAutomationRules streamOnOffRules) {
        this.cameraOnOffRules = streamOnOffRules;
    }

    public void setPrivacyRules(LocationAutomationRules privacyRule) {
        this.privacyRules = privacyRule;
    }
}
