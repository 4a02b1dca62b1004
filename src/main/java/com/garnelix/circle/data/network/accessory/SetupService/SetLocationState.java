/*
 * Sends a country code and an indoor or outdoor placement to the camera through its BLE
 * peripheral, then reports SUCCESS with the outdoor flag as payload, or FAIL. The state is itself
 * the operation listener, so the peripheral's result callbacks feed straight into statusChanged.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

class SetLocationState extends SetupServiceBaseState<SetLocationState.Status> implements BleCameraPeripheral.OperationListener<String> {
    private BleCameraPeripheral cameraPeripheral;
    private String countryCode;
    private boolean isOutDoor;

    enum Status {
        NONE, STARTED, SUCCESS, FAIL
    }

    SetLocationState(BleCameraPeripheral cameraPeripheral, String code, boolean isOutdoor, SetupService.StepType stepType, SetupServiceBaseState.StateStatusObserver stateStatusListener) {
        super(stepType, stateStatusListener, Status.NONE, Status.STARTED);
        this.cameraPeripheral = cameraPeripheral;
        // A null code becomes an empty string so the upper-casing below cannot throw.
        countryCode = code == null ? "" : code;
        countryCode = countryCode.toUpperCase();
        this.isOutDoor = isOutdoor;
    }

    @Override
    protected void execute() {
        // Cameras without this support fail the step at once without anything being sent.
        if (!cameraPeripheral.isCCandLocationSupported()) {
            onFailure(ErrorType.CAMERA_COMMUNICATION, null);
            return;
        }
        cameraPeripheral.applyPlacementToCamera(countryCode, isOutDoor, this);
    }

    @Override
    public void stop() {
        // Cancels the peripheral operation before the base stop clears the queue and detaches the
        // observer.
        cameraPeripheral.cancelOperation();
        super.stop();
    }

    @Override
    public void onSuccess(String result) {
        SetupServiceBaseState<Status>.StateStatusWithPayload<Status> stateStatusWithPayload = new StateStatusWithPayload<>(Status.SUCCESS);
        stateStatusWithPayload.setPayload(isOutDoor);
        statusChanged(stateStatusWithPayload);
    }

    @Override
    public void onFailure(ErrorType errorType, String info) {
        statusChanged(new StateStatusWithPayload<Status>(Status.FAIL));
    }
}
