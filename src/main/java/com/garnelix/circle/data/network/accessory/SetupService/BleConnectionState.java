/*
 * Opens the Bluetooth link to the camera, or treats a link that is already open as done, and
 * reports BLE_CONNECTED or FAILED. The reconnection flag and a separate ConnectionListener are
 * passed through to camera.connect(). This state itself listens only for the result of the connect
 * operation.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

/**
 * This state connects to a Bluetooth device
 * <p>
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> FAILED
 * STARTED -> BLE_CONNECTED
 */
public class BleConnectionState extends SetupServiceBaseState<BleConnectionState.BleConnectionStatus> implements BleCameraPeripheral.OperationListener {
    final String TAG = this.getClass().getName();

    private BleCameraPeripheral.ConnectionListener connectionListener;
    private BleCameraPeripheral camera;
    private boolean reconnection;

    public BleConnectionState(SetupService.StepType stepType, BleCameraPeripheral camera, boolean reconnection, StateStatusObserver observer, BleCameraPeripheral.ConnectionListener connectionListener) {
        super(stepType, observer, BleConnectionStatus.NONE, BleConnectionStatus.STARTED);
        this.camera = camera;
        this.connectionListener = connectionListener;
        this.reconnection = reconnection;
    }

    @Override
    protected void execute() {
        // When the camera is already connected, success is reported at once from inside execute()
        // and connect() is never called.
        if (camera.isConnected()) {
            onSuccess(null);
            return;
        }

        camera.connect(reconnection, this, connectionListener);
    }


    @Override
    public void onFailure(ErrorType error, String operation) {
        statusChanged(new StateStatusWithPayload<>(BleConnectionStatus.FAILED));
    }

    @Override
    public void onSuccess(Object result) {
        statusChanged(new StateStatusWithPayload<>(BleConnectionStatus.BLE_CONNECTED));
    }

    @Override
    public void stop() {
        // Only delegates to the base class; unlike the other camera states shown, no pending
        // camera operation is cancelled here.
        super.stop();
    }

    public enum BleConnectionStatus {
        NONE,
        STARTED,
        FAILED,
        BLE_CONNECTED
    }
}
