/*
 * Result of a registered-devices call, tagged with the operation: update info, unregister or get
 * all. The static loadingStatus, successStatus and failStatus take arguments. So they overload,
 * rather than hide, the inherited no-argument methods they call.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;

import java.util.List;

public class RegisteredDevicesResult extends LiveDataResult<List<RegisteredDevice>> {

    private Type type;

    public enum Type {

        UPDATE_INFO, UNREGISTER, GET_ALL
    }

    public static RegisteredDevicesResult loadingStatus(Type type) {
        RegisteredDevicesResult result = new RegisteredDevicesResult();
        result.loadingStatus();
        result.setType(type);
        return result;
    }

    public static RegisteredDevicesResult successStatus(Type type, List<RegisteredDevice> devices) {
        RegisteredDevicesResult result = new RegisteredDevicesResult();
        result.successStatus().withValue(devices);
        result.setType(type);
        return result;
    }

    public static RegisteredDevicesResult failStatus(Type type, LogiError error) {
        RegisteredDevicesResult result = new RegisteredDevicesResult();
        result.failStatus().withError(error);
        result.setType(type);
        return result;
    }

    /**
     * Same rule as DeviceLocationResult.isDeviceUnregistered, but it reads the status inherited
     * from LiveDataResult.
     */
    public boolean isDeviceUnregistered() {
        return isFail() && (LogiError.InvalidDeviceId == getError()
                || LogiError.DeviceIdNotFound == getError());
    }

    /**
     * Follows the status rather than the value: a SUCCESS holding a null list is complete, and a
     * LOADING result that holds a list is not.
     */
    @Override
    public boolean isComplete() {
        return isSuccess() || isFail();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type changesType) {
        this.type = changesType;
    }
}
