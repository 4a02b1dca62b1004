/*
 * Reads the camera's power source and battery status over BLE and turns the outcome into a status.
 * Two specific errors, a battery that is too low and the need for wired power, are reported as
 * SUCCESS variants instead of FAIL. Any other error gives FAIL.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

/**
 * Get power source and battery info
 */
public class GetPowerInfoState extends SetupServiceBaseState<GetPowerInfoState.GetPowerSourceStatus> implements BleCameraPeripheral.OperationListener<String> {
    public enum GetPowerSourceStatus {
        NONE,
        STARTED,
        SUCCESS,
        SUCCESS_TOO_LOW_BATTERY,
        SUCCESS_NEED_WIRED_POWER_SOURCE,
        FAIL
    }
    private BleCameraPeripheral cameraPeripheral;

    public GetPowerInfoState(BleCameraPeripheral cameraPeripheral, SetupService.StepType type, StateStatusObserver observer) {
        super(type, observer, GetPowerSourceStatus.NONE, GetPowerSourceStatus.STARTED);
        this.cameraPeripheral = cameraPeripheral;
    }

    @Override
    public void onFailure(ErrorType errorType, String o) {
        if (errorType == ErrorType.CAMERA_TOO_LOW_BATTERY)
            statusChanged(new StateStatusWithPayload<>(GetPowerSourceStatus.SUCCESS_TOO_LOW_BATTERY));
        else if(errorType == ErrorType.CAMERA_POWER_CONNECTION_REQUIRED)
            statusChanged(new StateStatusWithPayload<>(GetPowerSourceStatus.SUCCESS_NEED_WIRED_POWER_SOURCE));
        else
            statusChanged(new StateStatusWithPayload<>(GetPowerSourceStatus.FAIL));
    }

    @Override
    public void onSuccess(String o) {
        statusChanged(new StateStatusWithPayload<>(GetPowerSourceStatus.SUCCESS));
    }

    @Override
    protected void execute() {
        cameraPeripheral.getPowerInfo(this);
    }
}
