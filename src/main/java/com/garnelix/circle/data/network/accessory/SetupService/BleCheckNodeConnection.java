/*
 * Checks, over an open Bluetooth link, that the camera reports being ready, which the class note
 * takes to mean it has reached the node service. execute() fails at once when the link is down.
 * Otherwise it registers itself as the listener for waitReadyState, and the camera's later
 * onSuccess or onFailure callback sets the final status. stop() can also end a run that is still
 * STARTED.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

/**
 * This state checks if camera is connected to the node service.
 * <p>
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> SUCCESS
 * STARTED -> FAILED
 * STARTED -> NO_INTERNET
 */
public class BleCheckNodeConnection extends SetupServiceBaseState<BleCheckNodeConnection.BleCheckNodeConnectionStatus> implements BleCameraPeripheral.OperationListener {

    final String TAG = this.getClass().getName();
    private BleCameraPeripheral camera;

    public BleCheckNodeConnection(SetupService.StepType stepType, BleCameraPeripheral camera, StateStatusObserver observer){
        super(stepType, observer, BleCheckNodeConnectionStatus.NONE, BleCheckNodeConnectionStatus.STARTED);
        this.camera = camera;
    }

    @Override
    protected void execute() {
        // A disconnected camera cannot answer, so FAILED is reported without starting the wait.
        if(!camera.isConnected()){
            statusChanged(new StateStatusWithPayload<>(BleCheckNodeConnectionStatus.FAILED));
            return;
        }

        camera.waitReadyState(this);
    }

    @Override
    public void onFailure(ErrorType error, String operation) {
        // Only NO_INTERNET is reported separately; every other error type becomes FAILED.
        if (error == ErrorType.NO_INTERNET)
            statusChanged(new StateStatusWithPayload<>(BleCheckNodeConnectionStatus.NO_INTERNET));
        else
            statusChanged(new StateStatusWithPayload<>(BleCheckNodeConnectionStatus.FAILED));
    }

    @Override
    public void stop(){
        // A run stopped while still waiting ends as FAILED. That status is reported before
        // super.stop() runs and before the pending camera operation is cancelled.
        if(getStatus().status == BleCheckNodeConnectionStatus.STARTED)
            statusChanged(new StateStatusWithPayload<>(BleCheckNodeConnectionStatus.FAILED));

        super.stop();
        camera.cancelOperation();
    }


    @Override
    public void onSuccess(Object result) {
        statusChanged(new StateStatusWithPayload<>(BleCheckNodeConnectionStatus.SUCCESS));
    }


    public enum BleCheckNodeConnectionStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED,
        NO_INTERNET
    }
}
