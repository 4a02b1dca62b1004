/*
 * Row data for one device's location opt-in state. Sorting puts opted-in devices before the
 * others, and within each group the newest created time comes first.
 */
package com.garnelix.circle.data.core.vo;

import org.joda.time.DateTime;

public class OptedInDeviceInfo implements Comparable<OptedInDeviceInfo> {

    public Boolean isOptedIn;
    public boolean myDevice;
    public String deviceId;
    public boolean fenceStatus;
    public String deviceModel;
    public String deviceType;
    public String name;
    public DateTime modified;
    public DateTime created;

    @Override
    public int compareTo(OptedInDeviceInfo o) {
        if ((o.isOptedIn && this.isOptedIn) || (!o.isOptedIn && !this.isOptedIn)) {
            return o.created.compareTo(this.created);
        } else {
            // If this device is opted in and o is not, false.compareTo(true) is negative, so this
            // device sorts first.
            return o.isOptedIn.compareTo(this.isOptedIn);
        }
    }
}
