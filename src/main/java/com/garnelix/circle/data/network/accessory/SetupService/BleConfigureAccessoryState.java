/*
 * Sends the accessory id and service from an AccessoryConfiguration to the camera over Bluetooth
 * in one call, then turns the camera's callback into SUCCESS or FAILED. execute() starts the write
 * with this state as the listener, and stop() cancels whatever operation the camera still has
 * pending. No retry is made here, so any error type ends the state as FAILED.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

/**
 * This state sends accessoryId & service urls id to the camera
 * <p>
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> SUCCESS
 * STARTED -> FAILED
 */

public class BleConfigureAccessoryState extends SetupServiceBaseState<BleConfigureAccessoryState.BleConfigureAccessoryStatus> implements BleCameraPeripheral.OperationListener {
    final String TAG = this.getClass().getName();
    private BleCameraPeripheral camera;
    /**
     * Supplies accessoryId and service; these are read only when execute() runs, so they must be
     * complete by then.
     */
    private SetupService.AccessoryConfiguration accessoryConfiguration;

    public BleConfigureAccessoryState(
            SetupService.StepType stepType,
            BleCameraPeripheral camera,
            SetupService.AccessoryConfiguration accessoryConfiguration,
            StateStatusObserver observer) {
        super(stepType, observer, BleConfigureAccessoryStatus.NONE, BleConfigureAccessoryStatus.STARTED);
        this.camera = camera;
        this.accessoryConfiguration = accessoryConfiguration;
    }

    @Override
    public void stop() {
        // No status is reported on stop, so the last reported status is left as it was.
        super.stop();
        camera.cancelOperation();
    }

    @Override
    protected void execute() {
        camera.applyAccessoryAndServerToCamera(accessoryConfiguration.accessoryId, accessoryConfiguration.service, this);
    }

    @Override
    public void onFailure(ErrorType error, String operation) {
        statusChanged(new StateStatusWithPayload<>(BleConfigureAccessoryStatus.FAILED));
    }

    @Override
    public void onSuccess(Object result) {
        statusChanged(new StateStatusWithPayload<>(BleConfigureAccessoryStatus.SUCCESS));
    }

    public enum BleConfigureAccessoryStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED
    }
}
