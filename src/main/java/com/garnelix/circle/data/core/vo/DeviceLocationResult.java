/*
 * Holds one snapshot of a device-location request: the device status list, the request state
 * (NONE, SENDING, COMPLETE or FAILED), an optional error, the accessory concerned and which
 * operation produced it. The constructor is private, so instances come only from the four static
 * factories. Each factory fixes the state, and only failedInstance carries an error. Callers read
 * the boolean helpers and getMyDeviceLocationInfo, which matches the list against the notification
 * device id stored in the app preferences.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import java.util.List;

public class DeviceLocationResult {

    public final List<DeviceLocationStatus> devicesLocations;
    public final LogiError error;
    public final ResultState state;
    public final String accessoryId;
    /**
     * Null only in results from emptyInstance.
     */
    public final ChangesType changesType;

    private DeviceLocationResult(ResultState state, ChangesType changesType, String accessoryId, List<DeviceLocationStatus> devicesLocations, LogiError error) {
        this.devicesLocations = devicesLocations;
        this.error = error;
        this.state = state;
        this.accessoryId = accessoryId;
        this.changesType = changesType;
    }

    public enum ChangesType {
        GET_ALL_DEVICES,
        UPDATE_OPT_IN
    }

    /**
     * Compares the list, error, state and accessory id but not changesType, so a list load and an
     * opt-in update holding the same data are equal; hashCode uses the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceLocationResult that = (DeviceLocationResult) o;

        if (devicesLocations != null ? !devicesLocations.equals(that.devicesLocations) : that.devicesLocations != null)
            return false;
        if (error != that.error) return false;
        if (state != that.state) return false;
        return accessoryId != null ? accessoryId.equals(that.accessoryId) : that.accessoryId == null;
    }

    /**
     * Linear search for the entry whose device id equals the id from preferences, returning null
     * when nothing matches. It needs a non-null list, which emptyInstance does not supply, and a
     * non-null device id on each entry.
     */
    public DeviceLocationStatus getMyDeviceLocationInfo() {
        String id = CircleClientApplication.getInstance().getPreferences().getNotificationDeviceId();
        for (DeviceLocationStatus info : devicesLocations) {
            if (info.getDeviceId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        int result = devicesLocations != null ? devicesLocations.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (accessoryId != null ? accessoryId.hashCode() : 0);
        return result;
    }

    public static DeviceLocationResult completeInstance(ChangesType changesType, String accessoryId, List<DeviceLocationStatus> devices) {
        return new DeviceLocationResult(ResultState.COMPLETE, changesType, accessoryId, devices, null);
    }

    public static DeviceLocationResult sendingInstance(ChangesType changesType, String accessoryId, List<DeviceLocationStatus> devices) {
        return new DeviceLocationResult(ResultState.SENDING, changesType, accessoryId, devices, null);
    }

    public static DeviceLocationResult failedInstance(ChangesType changesType, String accessoryId, List<DeviceLocationStatus> devices, LogiError error) {
        return new DeviceLocationResult(ResultState.FAILED, changesType, accessoryId, devices, error);
    }

    /**
     * Blank starting value: state NONE and every other field null.
     */
    public static DeviceLocationResult emptyInstance() {
        return new DeviceLocationResult(ResultState.NONE, null, null, null, null);
    }

    /**
     * The error constants are compared by identity, and an error alone is not enough without the
     * FAILED state.
     */
    public boolean isDeviceUnregistered() {
        return state == ResultState.FAILED && (LogiError.InvalidDeviceId == this.error || LogiError.DeviceIdNotFound == this.error);
    }

    public boolean isOptInWasUpdated() {
        return ChangesType.UPDATE_OPT_IN.equals(this.changesType);
    }

    public boolean isLoadingList() {
        return ChangesType.GET_ALL_DEVICES.equals(this.changesType);
    }
}
