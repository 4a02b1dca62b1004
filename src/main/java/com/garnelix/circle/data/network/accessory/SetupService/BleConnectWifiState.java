/*
 * Asks the camera over Bluetooth to join a Wi-Fi access point, using the SSID and password from a
 * WifiAP, and reports the outcome. execute() passes this state as the listener to configureWifi.
 * The camera's callback then sets SUCCESS, WIFI_FAILED or FAILED. stop() sets the status back to
 * NONE and cancels the camera operation.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;
import com.garnelix.circle.data.bleservice.WifiAP;

/**
 * This state instructs camera to connect to wifi access point
 * <p>
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> SUCCESS
 * STARTED -> FAILED
 * STARTED -> WIFI_FAILED [received status from camera, that it failed to connect to passed access point]
 */
public class BleConnectWifiState extends SetupServiceBaseState<BleConnectWifiState.BleConnectWifiStatus> implements BleCameraPeripheral.OperationListener {

    final String TAG = this.getClass().getName();
    private BleCameraPeripheral camera;
    /**
     * Supplies wifiSsid and psw, which are read only in execute().
     */
    private WifiAP wifiAP;

    public BleConnectWifiState(SetupService.StepType stepType, BleCameraPeripheral camera, WifiAP wifiAp, StateStatusObserver observer){
        super(stepType, observer, BleConnectWifiStatus.NONE, BleConnectWifiStatus.STARTED);
        this.wifiAP = wifiAp;
        this.camera = camera;
    }


    @Override
    public void onFailure(ErrorType error, String operation) {
        // WIFI_FAILED marks a camera that tried and failed to join the network. This lets that
        // case be handled apart from every other error type, which is reported as FAILED.
        if(error == ErrorType.CAMERA_WIFI_CONFIGURATION_FAILED)
            statusChanged(new StateStatusWithPayload<>(BleConnectWifiStatus.WIFI_FAILED));
        else
            statusChanged(new StateStatusWithPayload<>(BleConnectWifiStatus.FAILED));
    }

    @Override
    public void stop(){
        super.stop();
        // Assigned directly on stateStatus after super.stop(), not through statusChanged(), so a
        // stopped state reads as NONE again.
        stateStatus.status = BleConnectWifiStatus.NONE;
        camera.cancelOperation();
    }

    @Override
    protected void execute() {
        camera.configureWifi(wifiAP.wifiSsid, wifiAP.psw, this);
    }


    @Override
    public void onSuccess(Object result) {
        statusChanged(new StateStatusWithPayload<>(BleConnectWifiStatus.SUCCESS));
    }

    public enum BleConnectWifiStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED,
        WIFI_FAILED
    }
}
