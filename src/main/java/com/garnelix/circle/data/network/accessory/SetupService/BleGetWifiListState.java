/*
 * Has the camera rescan for Wi-Fi networks and returns the list it finds as the payload of the
 * SUCCESS status. A single payload object lives as long as the state does. onSuccess() fills it
 * with a copy of the camera's list, and onFailure() sends the same object with whatever list it
 * currently holds. stop() cancels the camera's pending scan.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;
import com.garnelix.circle.data.bleservice.WifiAP;

import java.util.ArrayList;
import java.util.List;

/**
 * This state gets all nearby WiFi networks
 *
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> SUCCESS
 * STARTED -> FAILED
 */
public class BleGetWifiListState extends SetupServiceBaseState<BleGetWifiListState.BleGetWifiListStatus>
                                 implements BleCameraPeripheral.OperationListener<List<WifiAP>> {

    final String           TAG          = this.getClass().getName();
    private BleCameraPeripheral  camera;
    /**
     * This object is reused for every report. Its wifiList stays null until a scan succeeds, so a
     * failure before any success carries a null list.
     */
    private BleGetWifiListStatePayload statePayload = new BleGetWifiListStatePayload();

    public BleGetWifiListState(SetupService.StepType stepType,
                               BleCameraPeripheral camera,
                               boolean reconnection,
                               StateStatusObserver observer){
        super(stepType, observer, BleGetWifiListStatus.NONE, BleGetWifiListStatus.STARTED);
        this.camera = camera;
    }

    @Override
    public void stop(){
        super.stop();
        camera.cancelOperation();
    }

    @Override
    public void onSuccess(List<WifiAP> wifiAPs) {
        // setWiFiList() returns the payload itself, so the result can be passed straight to
        // setPayload().
        statusChanged(new StateStatusWithPayload<>(BleGetWifiListStatus.SUCCESS).setPayload(statePayload.setWiFiList(wifiAPs)));
    }

    @Override
    protected void execute() {
        camera.rescanAndRetrieveWifiList(this);
    }

    @Override
    public void onFailure(ErrorType error, String operation) {
        // After an earlier success, the FAILED payload still holds that earlier list.
        statusChanged(new StateStatusWithPayload<>(BleGetWifiListStatus.FAILED).setPayload(statePayload));
    }


    public class BleGetWifiListStatePayload{
        public List<WifiAP> wifiList = null;

        BleGetWifiListStatePayload setWiFiList(List<WifiAP> list){
            // Copying means later changes to the camera's list do not reach listeners. A null list
            // becomes an empty one, so a null input gives a list of size 0 rather than null.
            wifiList = list != null ? new ArrayList<>(list) : new ArrayList<>();
            return this;
        }
    }

    public enum BleGetWifiListStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED
    }
}
