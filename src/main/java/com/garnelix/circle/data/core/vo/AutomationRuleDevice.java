/*
 * Holds a device's id, name, active flag, creation time, last fence change time and fence status
 * as public mutable fields. equals and hashCode cover all six fields, and compareTo orders devices
 * by creation time, newest first.
 */
package com.garnelix.circle.data.core.vo;

import org.joda.time.DateTime;

/**
 * Represents a device associated to regional automation rule
 */
public class AutomationRuleDevice implements Comparable<AutomationRuleDevice> {
    public String deviceId;
    public String name;
    public boolean isActive;
    public DateTime created;
    public DateTime withinFenceLastModified;
    public boolean fenceStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AutomationRuleDevice that = (AutomationRuleDevice) o;

        if (isActive != that.isActive) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (created != null ? !created.equals(that.created) : that.created != null)
            return false;
        if (withinFenceLastModified != null ? !withinFenceLastModified.equals(that.withinFenceLastModified) : that.withinFenceLastModified != null)
            return false;
        if (fenceStatus != that.fenceStatus)
            return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    /**
     * Hashes the same six fields that equals compares, with each boolean adding 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (withinFenceLastModified != null ? withinFenceLastModified.hashCode() : 0);
        result = 31 * result + (fenceStatus ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * The comparison is reversed: the other object's created time is compared to this one's, so
     * sorting puts later creation times first. Example: if A was created before B, A.compareTo(B)
     * is positive and B sorts ahead of A. Devices with equal created times compare as 0 even when
     * other fields differ, and a null created on either side throws NullPointerException.
     */
    @Override
    public int compareTo(AutomationRuleDevice o) {
        return o.created.compareTo(this.created);
    }
}
