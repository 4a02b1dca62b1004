/*
 * Runs camera pairing as a chain of step objects, one active at a time, coordinated through a
 * single Handler. Public calls, state reports via onStatusChanged, Bluetooth adapter broadcasts
 * and connection losses all become queued messages or runnables, so they are processed one by one;
 * StepOrderValidator checks each message against the last accepted one. START_STATE messages build
 * and start a state through startNextState. STATE_CHANGED messages go through handleStateChange to
 * a per-step handler that records results in the shared SetupStatus, notifies the ProgressListener
 * and often queues the next step. stop() resets the whole flow.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.WifiAP;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accessory.CreateAccessoryParams;
import com.garnelix.circle.data.network.accessory.CreatedAccessoryPayload;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.Node;

import app.logging.LoggingService;
import logger.Logger;

import java.util.List;

import org.joda.time.DateTime;

/**
 * This class incapsulates main BLE commands with WifiCamera,
 * it used for pairing accessory to user account
 * Steps performed in this class:
 * 1. Scanning for BLE advertisement packets
 * 2. Get Wifi point list with RSSI values
 * 3. Get certificate used for securing BLE and HTTP station operating
 * 4. Send Wifi BSSID and Password to station, wait for positive station response
 * 5. Register camera in NetService account
 * 6. Query new account online state until station is online
 * 7. Change accessory defaults according to user or environment changes.
 */

public class SetupService extends LoggingService implements Handler.Callback, SetupServiceBaseState.StateStatusObserver, BleCameraPeripheral.ConnectionListener {
    protected static final String BLE_TAG = "BLE_TAG_SETUP_SERVICE";
    final String TAG = getClass().getSimpleName();
    public static Boolean SETUP_DEBUG_LOOP = false;
    public static String SETUP_DEBUG_SSID = "vvv";
    public static String SETUP_DEBUG_PSW = "vv123456";
    public static String SETUP_DEBUG_CAMERA_NAME = "Circle2 ";
    /**
     * Returned to every local client in onBind; its getService hands back this running instance,
     * so clients call the public step methods directly.
     */
    private final SetupServiceBinder binder = new SetupServiceBinder();
    /**
     * Receives every status update; may be null, in which case notifyListener records a missed
     * update instead of delivering it.
     */
    private ProgressListener listener;
    /**
     * Camera chosen by checkMacAndConnectCamera; most steps are built with it, so those start
     * methods assume it is already set.
     */
    private BleCameraPeripheral selectedCamera;
    /**
     * Network chosen through connectWiFi; while it is null the connection and certificate handlers
     * only notify the listener instead of moving on to the Wi-Fi step.
     */
    private WifiAP wifiAP;
    /**
     * Shared result record read by listeners and states; stop() replaces it with a new instance,
     * so a reference to the old one held elsewhere stops changing.
     */
    private SetupStatus setupStatus = new SetupStatus();
    /**
     * The one state running now; startNextState replaces it, and btStatusChanged, the reset
     * methods and stop() set it to null after stopping it.
     */
    private SetupServiceBaseState currentState;
    /**
     * Built in a field initializer with this service as callback, so it uses the looper of the
     * thread that constructs the service and every step runs on that thread in queue order.
     */
    private Handler handler = new Handler(this);
    private StepOrderValidator stepOrderValidator = new StepOrderValidator();
    /**
     * Last message accepted by handleMessage, handed to the validator together with the next one;
     * restartEraseCamera and stop() set it to null so the next message is judged with no
     * predecessor.
     */
    private SetupStep pendingSetupStep;
    /**
     * Set when notifyListener ran with no listener attached; getMissingListenerUpdateFlag reads
     * and clears it.
     */
    private boolean isMissingListenerUpdate;
    /**
     * Camera name handed to the defaults state when SERVICE_SET_CAMERA_DEFAULTS starts;
     * resetNetworksStepRelatedInfo sets it to an empty string.
     */
    private String name;
    /**
     * While true, a finished erase step queues STOP, and stop() returns without resetting
     * anything.
     */
    private boolean stopAfterResetting;
    /**
     * True once the BLE side of setup is done; onLostConnection and btStatusChanged then ignore
     * Bluetooth events. startStateBleConnection and stop() clear it.
     */
    public boolean blePartFinished;
    /**
     * Set by onCancel so a connection loss during the erase step is not answered with a reconnect;
     * cleared by stop().
     */
    private boolean isCanceled;
    /**
     * Last adapter state seen by the broadcast receiver, starting as on; each broadcast is
     * compared with it so repeats are dropped.
     */
    public boolean btAdapterIsOn = true;
    private BroadcastReceiver btStatusReceiver;
    /**
     * Set when a state starts; handleStateChange subtracts it to log the step duration, so a state
     * must have started before any status is handled.
     */
    private DateTime step_start_time;

    /**
     * Runs on the handler after the receiver sees the adapter turn on or off. Both branches queue
     * BLE_CHECK again; the second branch, taken when the adapter is off or no listener is
     * attached, first stops and drops the current state and sets the step to NONE, so setup
     * restarts from the checks.
     */
    private void btStatusChanged() {
        Logger.tag(getClass().getSimpleName()).i("btStatusChanged %s isOn %s", blePartFinished, btAdapterIsOn);
        // Once BLE work is done, later adapter changes must not rerun the checks or stop the
        // running service step.
        if (blePartFinished) {
            return;
        }
        // Updated here as well, so isInspectionsPassed reflects the adapter before BLE_CHECK
        // reports again.
        setupStatus.isBtOn = btAdapterIsOn;
        if (btAdapterIsOn && listener != null) {
            startOnBoarding();
        } else {
            Logger.tag(getClass().getSimpleName()).w("Stopping current state because BLE is disabled");
            if (currentState != null) {
                currentState.stop();
                currentState = null;
            }
            setupStatus.step = StepType.NONE;
            startOnBoarding();
        }
    }

    private void handleBleCheckNodeConnectionResult() {
        // A queued status from a state that has since been replaced is dropped here, because the
        // cast below expects this state's own status type.
        if (!(currentState instanceof BleCheckNodeConnection)) {
            return;
        }

        BleCheckNodeConnection.BleCheckNodeConnectionStatus status = (BleCheckNodeConnection.BleCheckNodeConnectionStatus) setupStatus.stepStatus.status;
        switch (status) {
            // SUCCESS and FAILED fall through into NO_INTERNET: both mark BLE as finished and
            // queue the wait-for-online step, and all three notify the listener. Other statuses
            // are silent.
            case SUCCESS:
            case FAILED:
                blePartFinished = true;
                waitCameraOnline();
            case NO_INTERNET:
                notifyListener();
                break;
            default:
                break;
        }
    }

    /**
     * Records each pre-inspection answer in SetupStatus; only the negative answers and
     * BLE_ISSUES_POSSIBLE notify the listener, so positive checks accumulate quietly until
     * isInspectionsPassed can turn true. Unlike the other handlers it does not check the type of
     * the current state.
     */
    private void handleBleCheckResult() {
        BleCheckState.Status status = (BleCheckState.Status) setupStatus.stepStatus.status;
        switch (status) {
            case BLE_ISSUES_POSSIBLE: {
                getSetupStatus().isBleIssuesPrompted = true;
                notifyListener();
                break;
            }
            case PERMISSIONS_GRANTED: {
                getSetupStatus().isLocationPermissionsGranted = true;
                break;
            }
            case PERMISSIONS_NOT_GRANTED: {
                getSetupStatus().isLocationPermissionsGranted = false;
                notifyListener();
                break;
            }
            case BT_IS_ON: {
                getSetupStatus().isBtOn = true;
                break;
            }
            case BT_IS_OFF: {
                getSetupStatus().isBtOn = false;
                notifyListener();
                break;
            }
            case LOCATION_IS_ON: {
                getSetupStatus().isLocationServicesOn = true;
                break;
            }
            case LOCATION_IS_OFF: {
                getSetupStatus().isLocationServicesOn = false;
                notifyListener();
                break;
            }
        }
    }

    private void handleBleConfigureAccessoryResult() {
        if (!(currentState instanceof BleConfigureAccessoryState)) {
            return;
        }
        BleConfigureAccessoryState.BleConfigureAccessoryStatus status = (BleConfigureAccessoryState.BleConfigureAccessoryStatus) setupStatus.stepStatus.status;
        switch (status) {
            // SUCCESS queues the node-connection check and falls through so both outcomes notify.
            // When a forced firmware update is pending, BLE is marked finished first, so later
            // connection losses and adapter changes are ignored.
            case SUCCESS:
                if (isForceFwUpdateHappened()) {
                    blePartFinished = true;
                }
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CHECK_NODE_CONNECTION.ordinal(), 0));
            case FAILED:
                notifyListener();
                break;
        }
    }

    private void handleBleConnectWifiResult() {
        if (!(currentState instanceof BleConnectWifiState)) {
            return;
        }
        BleConnectWifiState.BleConnectWifiStatus status = (BleConnectWifiState.BleConnectWifiStatus) setupStatus.stepStatus.status;
        switch (status) {
            // With both an accessory id and a service node already stored, configuration is queued
            // and the method returns without notifying; otherwise account creation is queued and
            // SUCCESS falls through to notify, as FAILED and WIFI_FAILED do.
            case SUCCESS:
                AccessoryConfiguration accessoryConf = setupStatus.accessoryConfiguration;
                // accessory already registered, skip creating it
                if (accessoryConf.accessoryId != null && accessoryConf.service != null) {
                    handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONFIGURE_ACCESSORY.ordinal(), 0));
                    return;
                } else {
                    handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.SERVICE_CREATE_ACCESSORY.ordinal(), 0));
                }
            case FAILED:
            case WIFI_FAILED:
                notifyListener();
                break;
        }
    }

    private void handleBleConnectionResult() {
        if (!(currentState instanceof BleConnectionState)) {
            return;
        }

        BleConnectionState.BleConnectionStatus status = (BleConnectionState.BleConnectionStatus) setupStatus.stepStatus.status;
        switch (status) {
            case BLE_CONNECTED:
                /* Wi-Fi AP already chosen: get the certificate before connecting to it. */
                if (wifiAP != null) {
                    handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_GET_CERTIFICATE.ordinal(), 0));
                } else {
                    notifyListener();
                }
            break;
            // A failed connection for a camera that already has an accessory id goes on to poll
            // the service for it; without an id, FAILED falls into default and only notifies.
            case FAILED:
                if (!TextUtils.isEmpty(setupStatus.accessoryConfiguration.accessoryId)) {
                    waitCameraOnline();
                    break;
                }
            default:
                notifyListener();
        }
    }

    private void handleBleGetWifiListResult() {
        if (!(currentState instanceof BleGetWifiListState)) {
            return;
        }
        BleGetWifiListState.BleGetWifiListStatus status = (BleGetWifiListState.BleGetWifiListStatus) setupStatus.stepStatus.status;
        switch (status) {
            case STARTED:
                break;
            case FAILED:
                notifyListener();
                break;
            // The listener is told first so the list can be shown, then the certificate request
            // starts right away, before any network is chosen.
            case SUCCESS:
                notifyListener();
                startStateGetCertificate();
                break;
            default:
        }
    }

    private void handleBleScanningResult() {
        if (!(currentState instanceof BleScanState)) {
            return;
        }

        BleScanState.BleScanStatus status = (BleScanState.BleScanStatus) setupStatus.stepStatus.status;
        switch (status) {
            case STARTED:
            case FAILED:
                notifyListener();
                break;
            // When the scan window ends the listener is told; if exactly one camera was found it
            // is selected and connected without user input. With zero or several, a caller must
            // pass one to checkMacAndConnectCamera.
            case BLE_SCAN_TIMER_EXPIRED:
                notifyListener();
                @SuppressWarnings("unchecked")
                List<BleCameraPeripheral> list = (List<BleCameraPeripheral>) setupStatus.stepStatus.payload;
                if (list != null && list.size() == 1) {
                    checkMacAndConnectCamera(list.get(0));
                }
                break;
        }
    }

    private void handleBleServiceRestartEraseCameraResult() {
        if (!(currentState instanceof BleServiceRestartEraseCamera)) {
            return;
        }
        BleServiceRestartEraseCamera.BleServiceRestartEraseCameraStatus status = (BleServiceRestartEraseCamera.BleServiceRestartEraseCameraStatus) setupStatus.stepStatus.status;
        switch (status) {
            // Both outcomes either end the service, when stopAfterResetting is set, or notify the
            // listener. The flag is cleared right after queueing STOP so that stop(), reached
            // through onDestroy, does not return early.
            case SUCCESS:
            case FAILED:
                if (stopAfterResetting) {
                    handler.sendMessage(handler.obtainMessage(StepStatus.STOP.ordinal()));
                    stopAfterResetting = false;

                } else {
                    notifyListener();
                }
                break;
            default:
                // do nothing
        }
    }

    private void handleCheckBatteryChargingResult() {
        GetPowerInfoState.GetPowerSourceStatus status = (GetPowerInfoState.GetPowerSourceStatus) setupStatus.stepStatus.status;
        switch (status) {
            // Every terminal result, including low battery and needing wired power, only notifies;
            // the next step is left to the listener.
            case SUCCESS:
            case SUCCESS_TOO_LOW_BATTERY:
            case SUCCESS_NEED_WIRED_POWER_SOURCE:
            case FAIL:
                notifyListener();
                break;
        }
    }

    private void handleCheckMacResult() {

        GetMacAccessoryState.GetMacAccessoryStatus status = (GetMacAccessoryState.GetMacAccessoryStatus) setupStatus.stepStatus.status;
        switch (status) {
            // Both outcomes go on to BLE_CONNECTION with arg2 0, a first connect rather than a
            // reconnect; only cameraBelongsToExistingAccount differs, and the erase step later
            // receives it.
            case SUCCESS:
                getSetupStatus().cameraBelongsToExistingAccount = true;
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECTION.ordinal(), 0, 0));
                break;
            case FAILED:
                getSetupStatus().cameraBelongsToExistingAccount = false;
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECTION.ordinal(), 0, 0));
                break;
        }

    }

    private void handleGetCcResult() {
        GetCountryCodeState.GetCountryCodeStatus status = (GetCountryCodeState.GetCountryCodeStatus) setupStatus.stepStatus.status;
        switch (status) {
            case STARTED:
                break;
            // SUCCESS stores the code and falls through, so both outcomes queue SET_PLACEMENT with
            // the current isOutDoor boxed in obj, which handleMessage reads back. On FAIL
            // countryCode keeps whatever value it had, possibly null.
            case SUCCESS: {
                GetCountryCodeState.GetCountryCodeStatePayload payload = (GetCountryCodeState.GetCountryCodeStatePayload) setupStatus.stepStatus.payload;
                getSetupStatus().countryCode = payload.cc;
            }
            case FAIL:
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.SET_PLACEMENT.ordinal(), 0, getSetupStatus().isOutDoor));
                break;
        }
    }

    private void handleGetCertificate() {
        BleGetCertificate.BleGetCertificateStatus status = (BleGetCertificate.BleGetCertificateStatus) setupStatus.stepStatus.status;
        switch (status) {
            case STARTED:
                break;
            case SUCCESS:
                /* When a certificate is successfully retrieved, connect to Wi-Fi AP.
                 * Listen to BleConnectWifiState.BleConnectWifiStatus for connection result. */
                if (wifiAP != null) {
                    handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECT_WIFI.ordinal(), 0));
                } else {
                    notifyListener();
                }
                break;
            // An invalid or missing certificate ends the chain here; what comes next is up to the
            // listener.
            case INVALID_CERTIFICATE:
            case FAILED:
                notifyListener();
                break;
            default:
        }
    }

    private void handleServiceCreateAccessoryResult() {
        if (!(currentState instanceof ServiceCreateAccessoryState)) {
            return;
        }
        ServiceCreateAccessoryState.ServiceCreateAccessoryStatus status = (ServiceCreateAccessoryState.ServiceCreateAccessoryStatus) setupStatus.stepStatus.status;
        switch (status) {
            case SUCCESS:
                // The service node is the accessory URL without its protocol plus the configured
                // port; storing id and node here lets handleBleConnectWifiResult skip creation on
                // a later pass.
                CreatedAccessoryPayload accessoryPayload = (CreatedAccessoryPayload) setupStatus.stepStatus.payload;
                AccessoryConfiguration accessoryConf = setupStatus.accessoryConfiguration;
                // accessory created, keep its id, payload and service node
                accessoryConf.accessoryId = accessoryPayload.id;
                accessoryConf.accessoryPayload = accessoryPayload;
                accessoryConf.service = new Node(  HttpHelper.removeProtocol(RestAdapterFactory.getUrlForAccessory()), RestAdapterFactory.getPort());
                // Configuration is queued and SUCCESS falls through so both outcomes notify.
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONFIGURE_ACCESSORY.ordinal(), 0));
            case FAILED:
                notifyListener();
                break;
        }
    }

    private void handleServiceSetCameraDefaultsResult() {
        if (!(currentState instanceof ServiceSetCameraPropertiesState)) {
            return;
        }
        ServiceSetCameraPropertiesState.Status status = (ServiceSetCameraPropertiesState.Status) setupStatus.stepStatus.status;
        switch (status) {
            // STARTED, SUCCESS and FAIL all only notify; nothing further is queued after the
            // defaults step.
            case STARTED:
                notifyListener();
                break;
            case SUCCESS:
            case FAIL:
                notifyListener();
                break;
        }
    }

    private void handleServiceWaitCameraOnlineResult() {
        if (!(currentState instanceof ServiceWaitCameraOnlineState)) {
            return;
        }
        ServiceWaitCameraOnlineState.Status status = (ServiceWaitCameraOnlineState.Status) setupStatus.stepStatus.status;
        switch (status) {
            case STARTED:
                break;
            case SUCCESS:
                // This only queues a message, so the fields below are filled in before the
                // defaults state is created from setupStatus.
                startServiceSetCameraDefaults();
                // keep the online accessory's node and capabilities
                Accessory accessory = (Accessory) setupStatus.stepStatus.payload;

                AccessoryConfiguration accessoryConf = setupStatus.accessoryConfiguration;
                accessoryConf.nodeUrl = accessory.nodeId;
                accessoryConf.audioSampleRate = accessory.getAudioSampleRate();
                accessoryConf.isPirWakeUp = accessory.isPirWakeUp();
                accessoryConf.isComet = accessory.isComet();
            // SUCCESS falls through as well, so the listener is notified in every case except
            // STARTED (and NONE).
            case FFW_UPDATE_FIRST_PHASE:
            case FFW_UPDATE_SECOND_PHASE:
            case FFW_UPDATE_THIRD_PHASE:
            case FAILED:
                notifyListener();
                break;
        }
    }

    /**
     * Takes the status as a parameter, though the caller passes the same field. The payload counts
     * as outdoor only when it equals Boolean.TRUE, so null or any other object means indoor.
     */
    private void handleSetPlacementResult(SetupStatus setupStatus) {
        SetupServiceBaseState.StateStatusWithPayload payload = setupStatus.stepStatus;

        SetLocationState.Status status  = (SetLocationState.Status) payload.status;
        final boolean isOutdoor = Boolean.TRUE.equals(payload.payload);

        switch (status){
            case STARTED:
                break;
            // Only a successful placement updates isOutDoor; STARTED is silent, and SUCCESS falls
            // through so both outcomes fetch the Wi-Fi list without forcing a new scan.
            case SUCCESS:
                getSetupStatus().isOutDoor = isOutdoor;
            case FAIL:
                // no need for success or error response here,
                // we will proceed in onboarding
                getWiFiList(false);
                break;
        }

    }

    /**
     * Stores the step and its status before dispatching, so every handler and listener reads them
     * from setupStatus; payload must be the status object a state passed to onStatusChanged. Steps
     * without a handler, such as NONE and CAMERA_INSTRUCTIONS, are only recorded.
     */
    private void handleStateChange(StepType step, Object payload) {

        setupStatus.step = step;
        setupStatus.stepStatus = (SetupServiceBaseState.StateStatusWithPayload) payload;
        // Measured from the most recent startNextState call.
        long msDuration = DateTime.now().getMillis() - step_start_time.getMillis();

        Logger.tag(getClass().getSimpleName()).i("handleStateChange step %s duration %d msec status %sc", setupStatus.step, msDuration,setupStatus.stepStatus);
        switch (step) {
            case NONE:
                break;
            case BLE_CHECK:
                handleBleCheckResult();
                break;
            case CAMERA_INSTRUCTIONS:
                break;
            case BLE_SCANNING:
                handleBleScanningResult();
                break;
            case CHECK_MAC:
                handleCheckMacResult();
                break;
            case BLE_CONNECTION:
                handleBleConnectionResult();
                break;
            case CHECK_POWER_SOURCE:
                handleCheckBatteryChargingResult();
                break;
            case GET_COUNTRY_CODE:
                handleGetCcResult();
                break;
            case SET_PLACEMENT:
                handleSetPlacementResult(setupStatus);
                break;
            case BLE_GET_WIFI_LIST:
                handleBleGetWifiListResult();
                break;
            case BLE_GET_CERTIFICATE:
                handleGetCertificate();
                break;
            case BLE_CONNECT_WIFI:
                handleBleConnectWifiResult();
                break;
            case SERVICE_CREATE_ACCESSORY:
                handleServiceCreateAccessoryResult();
                break;
            case BLE_CONFIGURE_ACCESSORY:
                handleBleConfigureAccessoryResult();
                break;
            case BLE_CHECK_NODE_CONNECTION:
                handleBleCheckNodeConnectionResult();
                break;
            case SERVICE_WAIT_CAMERA_ONLINE: {
                handleServiceWaitCameraOnlineResult();
                break;
            }
            case SERVICE_SET_CAMERA_DEFAULTS:
                handleServiceSetCameraDefaultsResult();
                break;
            case BLE_SERVICE_RESTART_ERASE_CAMERA:
                handleBleServiceRestartEraseCameraResult();
                break;
        }
    }

    /**
     * Passes the live SetupStatus object itself, so a listener that keeps it sees later changes.
     * The missed-update flag is rewritten on every call, so a delivered update clears it.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(setupStatus);
        }
        isMissingListenerUpdate = listener == null;
    }

    /**
     * Reruns the same state object by stopping and starting it in place; no new state is built and
     * step_start_time is not reset.
     */
    private void restart() {
        if (currentState != null) {
            currentState.stop();
            currentState.start();
        }
    }

    private void startCheckingPowerSource() {
        startNextState(new GetPowerInfoState(selectedCamera, StepType.CHECK_POWER_SOURCE, this));
    }

    /**
     * Every state launch goes through here. The previous state is stopped and dropped unless it is
     * a BleConnectionState, which gets no stop call while currentState moves on to the new state.
     * The start time is recorded just before the new state starts.
     */
    private void startNextState(SetupServiceBaseState state) {
        Logger.tag(getClass().getSimpleName()).i("startNextState state %s step %s id %s belongs2exist %s mount %s reconnected %s cc %s add2exist %s isConn2Circle2 %s stepStatus %s ",
                state, setupStatus.step,
                setupStatus.accessoryConfiguration.accessoryId,
                setupStatus.cameraBelongsToExistingAccount,
                setupStatus.cameraMount,
                setupStatus.cameraReconnected,
                setupStatus.countryCode,
                setupStatus.isAddingToExistingAccount,
                setupStatus.isConnectToCircle2,
                setupStatus.stepStatus);

        if (currentState != null) {
            // BleConnectionState is not stopped here
            if (!(currentState instanceof BleConnectionState)) {
                currentState.stop();
                currentState = null;
            }
        }
        step_start_time = DateTime.now();

        currentState = state;
        currentState.start();
    }

    private void startStateBleCheckNodeConnection() {
        startNextState(new BleCheckNodeConnection(StepType.BLE_CHECK_NODE_CONNECTION, selectedCamera, this));
    }

    private void startStateBleConfigureAccessory() {
        AccessoryConfiguration accessoryConf = setupStatus.accessoryConfiguration;
        startNextState(new BleConfigureAccessoryState(StepType.BLE_CONFIGURE_ACCESSORY, selectedCamera, accessoryConf, this));
    }

    /**
     * Defers the Wi-Fi step while a certificate request is still running; handleGetCertificate
     * queues BLE_CONNECT_WIFI again once it succeeds and a network is set, so an early connectWiFi
     * call is not lost.
     */
    private void startStateBleConnectWifi() {
        if (currentState instanceof BleGetCertificate) {
            BleGetCertificate state = (BleGetCertificate) currentState;

            if (state.stateStatus.status == BleGetCertificate.BleGetCertificateStatus.STARTED) {
                Logger.tag(getClass().getSimpleName()).i("BleGetCertificate is in progress, start BleConnectWifiState later");
                return;
            }
        }

        startNextState(new BleConnectWifiState(StepType.BLE_CONNECT_WIFI, selectedCamera, wifiAP, this));
    }

    /**
     * Clearing blePartFinished makes connection losses count again; cameraReconnected is true when
     * arg2 was 1, as sent by onLostConnection and recoverFromBleFailure.
     */
    private void startStateBleConnection(boolean cameraReconnected) {
        this.blePartFinished = false;
        setupStatus.cameraReconnected = cameraReconnected;
        startNextState(new BleConnectionState(StepType.BLE_CONNECTION, selectedCamera, cameraReconnected, this, this));
    }

    private void startStateBleScanning(boolean shouldScanForAccessory) {
        startNextState(new BleScanState(StepType.BLE_SCANNING, shouldScanForAccessory, this));
    }

    /**
     * Hands the erase state the account flags and accessory id as they stand now; eraseCamera
     * comes from arg2.
     */
    private void startStateBleServiceRestartEraseCamera(boolean eraseCamera) {
        startNextState(new BleServiceRestartEraseCamera(StepType.BLE_SERVICE_RESTART_ERASE_CAMERA, selectedCamera, eraseCamera, setupStatus.isAddingToExistingAccount, setupStatus.cameraBelongsToExistingAccount, setupStatus.accessoryConfiguration.accessoryId, this));
    }

    /**
     * Needs selectedCamera, which checkMacAndConnectCamera sets before queueing this step.
     */
    private void startStateCheckMac() {
        startNextState(new GetMacAccessoryState(selectedCamera.getMacAddress(), StepType.CHECK_MAC, this));
    }

    /**
     * Gives the country-code state the app's accessory manager and the telephony service.
     */
    private void startStateGetCc() {
        startNextState(new GetCountryCodeState(CircleClientApplication.getInstance().getAccessoryManager(), ((TelephonyManager) getApplicationContext().getSystemService( Context.TELEPHONY_SERVICE)), StepType.GET_COUNTRY_CODE,
                this));
    }

    /**
     * A certificate the camera object already holds is reused. With a chosen, non-empty SSID the
     * Wi-Fi step starts at once; otherwise nothing starts and currentState stays as it was until
     * connectWiFi queues BLE_CONNECT_WIFI.
     */
    private void startStateGetCertificate() {
        if (selectedCamera.getCertificate() != null) {
            Logger.tag(getClass().getSimpleName()).i("We already have a certificate, do not retrieve it again");
            /* We already have a certificate, continue to the next step */
            if (wifiAP != null && !wifiAP.wifiSsid.isEmpty()) {
                startStateBleConnectWifi();
            }
            return;
        }
        startNextState(new BleGetCertificate(StepType.BLE_GET_CERTIFICATE, selectedCamera, this));
    }

    private void startStateGetWiFiList(boolean enforceBleScan) {
        startNextState(new BleGetWifiListState(StepType.BLE_GET_WIFI_LIST, selectedCamera, enforceBleScan, this));
    }

    /**
     * The chassis code depends only on the camera model; the request also carries the camera MAC
     * and firmware version.
     */
    private void startStateServiceCreateAccessory() {
        String chassis;
        if (selectedCamera.isCircle2()) {
            chassis = "V-R0008";
        } else {
            chassis = "A1533";
        }
        CreateAccessoryParams params = new CreateAccessoryParams(selectedCamera.getMacAddress(), chassis, selectedCamera.getFwVersion());
        startNextState(new ServiceCreateAccessoryState(StepType.SERVICE_CREATE_ACCESSORY, params, setupStatus.isAddingToExistingAccount, this));
    }

    /**
     * The factory picks the concrete defaults state from setupStatus; accessoryName is the name
     * field at the moment the message is handled.
     */
    private void startStateServiceSetCameraDefaults(String accessoryName) {
        SetCameraPropertiesStateFactory factory = new SetCameraPropertiesStateFactory();
        startNextState(factory.create(setupStatus, accessoryName, this));
    }

    /**
     * Uses the accessoryPayload stored in the configuration, which
     * handleServiceCreateAccessoryResult fills after creation.
     */
    private void startStateServiceWaitCameraOnline() {
        startNextState(new ServiceWaitCameraOnlineState(StepType.SERVICE_WAIT_CAMERA_ONLINE, setupStatus.accessoryConfiguration.accessoryPayload, this));
    }

    /**
     * Uses the stored country code: applyPlacement refreshes it first, while changePlacement comes
     * here directly with whatever code is held.
     */
    private void startStateSetPlacement(boolean isOutDoor) {
        startNextState(new SetLocationState(selectedCamera, getSetupStatus().countryCode, isOutDoor, StepType.SET_PLACEMENT, this));
    }

    /**
     * Starts the placement chain at the country-code lookup: GET_COUNTRY_CODE, then SET_PLACEMENT
     * with the stored isOutDoor, then the Wi-Fi list.
     */
    public void applyPlacement() {
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.GET_COUNTRY_CODE.ordinal(), 0);
        handler.sendMessage(message);
    }

    /**
     * Resets per-camera flags and selects the camera before queueing its first step. When adding
     * to an existing account the ownership check is skipped and BLE_CONNECTION starts directly,
     * with arg2 0 for a first connect.
     */
    public void checkMacAndConnectCamera(BleCameraPeripheral camera) {
        setupStatus.cameraReconnected = false;
        setupStatus.isConnectToCircle2 = camera.isCircle2();
        setupStatus.cameraMount = camera.getMountType();
        selectedCamera = camera;
        StepType stepTypeAfterCheckMacSuccess = setupStatus.isAddingToExistingAccount ?
                StepType.BLE_CONNECTION : StepType.CHECK_MAC;
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), stepTypeAfterCheckMacSuccess.ordinal(), 0, 0);
        handler.sendMessage(message);
    }

    /**
     * The network is stored before queueing, so the Wi-Fi step reads it when the message is
     * handled.
     */
    public void connectWiFi(WifiAP network) {
        wifiAP = network;
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECT_WIFI.ordinal(), 0);
        handler.sendMessage(message);
    }

    /**
     * Read-and-clear: a second call returns false until another update is missed.
     */
    public boolean getMissingListenerUpdateFlag() {
        boolean result = isMissingListenerUpdate;
        isMissingListenerUpdate = false;
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what and arg1 are enum ordinals set by this class's own senders and indexed back through
        // values(). The validator sees every message, status reports included; a rejected one is
        // logged and dropped without touching pendingSetupStep.
        StepStatus step = StepStatus.values()[msg.what];
        Logger.tag(getClass().getSimpleName()).i("handleMessage %s arg %s", step, msg.arg1);
        SetupStep currentSetupStep = new SetupStep().with(msg);
        if (!stepOrderValidator.isPossible(pendingSetupStep, currentSetupStep)) {
            Logger.tag(getClass().getSimpleName()).w("Message is incorrect");
            return false;
        }
        pendingSetupStep = currentSetupStep;
        // Starting a step discards status reports still waiting in the queue, so a stale result
        // from the previous state cannot drive the flow after the new state begins.
        if (step == StepStatus.START_STATE) {
            handler.removeMessages(StepStatus.STATE_CHANGED.ordinal());
        }
        switch (step) {
            case STATE_CHANGED:
                handleStateChange(StepType.values()[msg.arg1], msg.obj);
                break;
            case START_STATE:
                switch (StepType.values()[msg.arg1]) {
                    case NONE:
                    case CAMERA_INSTRUCTIONS:
                        break;
                    case BLE_CHECK:
                        startStateBleCheck();
                        break;
                    case BLE_SCANNING:
                        // For the scan, connection, Wi-Fi list and erase steps, arg2 1 carries a
                        // true flag.
                        startStateBleScanning((msg.arg2 == 1));
                        break;
                    case CHECK_MAC:
                        startStateCheckMac();
                        break;
                    case BLE_CONNECTION:
                        startStateBleConnection((msg.arg2 == 1));
                        break;
                    case CHECK_POWER_SOURCE:
                        startCheckingPowerSource();
                        break;
                    case GET_COUNTRY_CODE:
                        startStateGetCc();
                        break;
                    case BLE_GET_WIFI_LIST:
                        startStateGetWiFiList((msg.arg2 == 1));
                        break;
                    case BLE_GET_CERTIFICATE:
                        startStateGetCertificate();
                        break;
                    case BLE_CONNECT_WIFI:
                        startStateBleConnectWifi();
                        break;
                    case SERVICE_CREATE_ACCESSORY:
                        startStateServiceCreateAccessory();
                        break;
                    case BLE_CONFIGURE_ACCESSORY:
                        startStateBleConfigureAccessory();
                        break;
                    case BLE_CHECK_NODE_CONNECTION:
                        startStateBleCheckNodeConnection();
                        break;
                    case SERVICE_WAIT_CAMERA_ONLINE: {
                        startStateServiceWaitCameraOnline();
                        break;
                    }
                    case SET_PLACEMENT: {
                        // SET_PLACEMENT is the only start step that reads obj, where its outdoor
                        // flag arrives as a Boolean.
                        Boolean isOutdoor = (Boolean) msg.obj;
                        startStateSetPlacement(isOutdoor);
                        break;
                    }
                    case SERVICE_SET_CAMERA_DEFAULTS:
                        startStateServiceSetCameraDefaults(name);
                        break;

                    case BLE_SERVICE_RESTART_ERASE_CAMERA:
                        startStateBleServiceRestartEraseCamera((msg.arg2 == 1));
                        break;
                }
                break;
            // stopSelf leads to onDestroy, which calls stop(); the flag is cleared first because
            // stop() does nothing while it is set.
            case STOP:
                stopAfterResetting = false;
                stopSelf();
                break;
            case REMOVE_CREATED_ACCESSORY:
                break;
            case RESTART:
                restart();
                break;
            case BT_STATUS_CHANGED:
                btStatusChanged();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler built with a callback.
        return false;
    }

    /**
     * Each link may be null before an accessory has been created; any null counts as no forced
     * update.
     */
    public boolean isForceFwUpdateHappened() {
        if (getSetupStatus() == null) return false;
        if (getSetupStatus().accessoryConfiguration == null) return false;
        if (getSetupStatus().accessoryConfiguration.accessoryPayload == null) return false;
        return getSetupStatus().accessoryConfiguration.accessoryPayload.isForceUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    /**
     * Marks cancellation before the erase starts, so the connection loss that erasing may cause is
     * not answered with a reconnect.
     */
    public void onCancel(boolean needErrorOnCancel) {
        isCanceled = true;
        restartEraseCamera(needErrorOnCancel);

    }

    /**
     * Refuses the choice until Bluetooth is on, location permission is granted and location
     * services are on, as recorded by the BLE check.
     */
    public boolean onCircleChosen(CircleType circle_type) {
        if (!getSetupStatus().isInspectionsPassed()) {
            return false;
        }

        setupStatus.circleType = circle_type;

        return true;
    }

    @Override
    public void onDestroy() {
        // Tears down the flow first, then unregisters the receiver set up in onStartCommand.
        stop();
        if (btStatusReceiver != null) {
            unregisterReceiver(btStatusReceiver);
            btStatusReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLostConnection() {

        // Connection losses are ignored after cancel or once BLE work is done; otherwise the
        // current state is stopped, and if the adapter itself is off, recovery is left to
        // btStatusChanged.
        if (isCanceled) {
            Logger.tag(getClass().getSimpleName()).w("Ble connection lost, but cancellation process already started.");
            return;
        }

        if (blePartFinished) {
            Logger.tag(getClass().getSimpleName()).w("Ble connection lost but not needed anymore");
            return;
        }
        if (currentState != null) {
            currentState.stop();
        }
        if (!btAdapterIsOn) {
            Logger.tag(getClass().getSimpleName()).w("Connection lost because BT is disabled by user.");
            return;
        }

        // Dropping every queued message and runnable means nothing from the old step runs after
        // the reconnect is scheduled; the runnable reports BLE_LOST_AND_RECONNECTING, then queues
        // BLE_CONNECTION with arg2 1.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.tag(getClass().getSimpleName()).w("Connection lost, reconnecting...");

                setupStatus.step = StepType.BLE_LOST_AND_RECONNECTING;
                setupStatus.cameraReconnected = true;
                notifyListener();
                handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECTION.ordinal(), 1));
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start marks the flow as adding to an existing account and replaces any earlier
        // receiver, so only one stays registered. START_REDELIVER_INTENT asks the system to
        // restart the service with the last intent if it is killed.
        setupStatus.isAddingToExistingAccount = true;

        if (btStatusReceiver != null) {
            unregisterReceiver(btStatusReceiver);
        }
        btStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    return;
                }

                // Only STATE_ON counts as on. For example, STATE_TURNING_OFF flips a stored on to
                // off and sends one message, and the STATE_OFF that follows matches the stored
                // value and is dropped.
                boolean btOn = (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON);
                if (btOn == btAdapterIsOn) {
                    return;
                }
                btAdapterIsOn = btOn;
                handler.sendEmptyMessage(StepStatus.BT_STATUS_CHANGED.ordinal());
            }
        };
        registerReceiver(btStatusReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    /**
     * Reconnects to the selected camera with arg2 1; with no camera yet, runs a forced scan
     * instead.
     */
    public void recoverFromBleFailure() {
        if (selectedCamera != null) {
            handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CONNECTION.ordinal(), 1));
        } else {
            startBleScan(true);
        }
    }

    /**
     * Stops the current step and forgets the chosen network, leaving the camera connection and
     * other status in place.
     */
    public void resetConnectToNetworkStepInfo() {
        if (currentState != null) {
            currentState.stop();
            currentState = null;
        }
        wifiAP = null;
    }

    /**
     * Drops the camera: disconnects it and clears the flags set by checkMacAndConnectCamera and
     * the ownership check.
     */
    public void resetConnectionInfo() {
        if (currentState != null) {
            currentState.stop();
            currentState = null;
        }
        if (selectedCamera != null) {
            selectedCamera.disconnect();
            selectedCamera = null;
        }
        setupStatus.cameraReconnected = false;
        setupStatus.isConnectToCircle2 = false;
        setupStatus.cameraMount = null;
        setupStatus.cameraBelongsToExistingAccount = false;
    }

    /**
     * Clears placement, country code, name and network after stopping the current step; the camera
     * stays connected.
     */
    public void resetNetworksStepRelatedInfo() {
        if (currentState != null) {
            currentState.stop();
            currentState = null;
        }
        setupStatus.countryCode = null;
        setupStatus.isOutDoor = false;
        name = "";
        wifiAP = null;
    }

    /**
     * The restart happens later on the handler; true only means a state existed when the message
     * was queued.
     */
    public boolean restartCurrentState() {
        if (currentState == null) {
            return false;
        } else {
            handler.sendEmptyMessage(StepStatus.RESTART.ordinal());
            return true;
        }
    }

    /**
     * Used for cancel. pendingSetupStep is cleared so the validator judges the erase request with
     * no predecessor, and the queue is emptied so no waiting step starts after it. The stopped
     * state stays in currentState until startNextState replaces it; arg2 carries
     * needErrorAfterCancel.
     */
    public void restartEraseCamera(boolean needErrorAfterCancel) {
        pendingSetupStep = null;
        handler.removeCallbacksAndMessages(null);
        if (currentState != null) {
            currentState.stop();
        }
        handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_SERVICE_RESTART_ERASE_CAMERA.ordinal(), needErrorAfterCancel ? 1 : 0));
    }

    public void startServiceSetCameraDefaults() {
        handler.sendMessage(handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.SERVICE_SET_CAMERA_DEFAULTS.ordinal(), 0));
    }

    /**
     * Resets the flow to a fresh SetupStatus, drops queued work and disconnects the camera, though
     * selectedCamera itself is kept. While stopAfterResetting is set it returns at once.
     */
    public void stop() {
        if (stopAfterResetting) {

            return;
        }
        isCanceled = false;
        pendingSetupStep = null;
        handler.removeCallbacksAndMessages(null);
        if (currentState != null) {
            currentState.stop();
        }
        if (selectedCamera != null) {
            selectedCamera.disconnect();
        }

        currentState = null;
        setupStatus = new SetupStatus();
        isMissingListenerUpdate = false;
        blePartFinished = false;
    }

    private void startStateBleCheck() {
        // Passes this service as the Context along with the live SetupStatus.
        startNextState(new BleCheckState(this, StepType.BLE_CHECK, getSetupStatus(), this));
    }

    public void changePlacement(boolean isOutDoor) {
        // Starts placement without a fresh country-code lookup; isOutDoor rides in obj as a boxed
        // Boolean.
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.SET_PLACEMENT.ordinal(), 0, isOutDoor);
        handler.sendMessage(message);
    }

    public void checkBatteryCharging() {
        // Queues the power-source check; its result is only reported to the listener.
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.CHECK_POWER_SOURCE.ordinal(), 0, 0);
        handler.sendMessage(message);
    }

    public String getName() {
        return name;
    }

    public SetupStatus getSetupStatus() {
        return setupStatus;
    }

    public void getWiFiList(boolean enforceBleScan) {
        // enforceBleScan travels as arg2, 1 or 0.
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_GET_WIFI_LIST.ordinal(), enforceBleScan ? 1 : 0);
        handler.sendMessage(message);
    }

    @Override
    public void onStatusChanged(StepType step, Object payload) {
        // Every state reports here; the report is queued so it is handled in order with start
        // requests.
        Message message = handler.obtainMessage(StepStatus.STATE_CHANGED.ordinal(), step.ordinal(), 0, payload);
        handler.sendMessage(message);
    }

    public void setListener(ProgressListener listener) {
        // Does not replay missed updates; a caller can check getMissingListenerUpdateFlag after
        // attaching.
        this.listener = listener;
    }

    /**
     * This flag suggests there will be no check if camera belongs to existing account
     * If flag is set, setup is performed as there is no account with this camera.
     */
    public void setLoginToExistingAccount() {
        getSetupStatus().isAddingToExistingAccount = true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void startBleScan(boolean enforceBleScan) {
        // enforceBleScan reaches the scan state as its shouldScanForAccessory argument.
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_SCANNING.ordinal(), enforceBleScan ? 1 : 0);
        handler.sendMessage(message);
    }

    public void startOnBoarding() {
        // Onboarding always begins with the BLE pre-inspection step.
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.BLE_CHECK.ordinal(), 0);
        handler.sendMessage(message);
    }

    public void waitCameraOnline() {
        Message message = handler.obtainMessage(StepStatus.START_STATE.ordinal(), StepType.SERVICE_WAIT_CAMERA_ONLINE.ordinal(), 0);
        handler.sendMessage(message);
    }

    /**
     * Message kinds; the ordinal is sent as Message.what and turned back into a value by
     * handleMessage.
     */
    public enum StepStatus {
        STATE_CHANGED,
        START_STATE,
        REMOVE_CREATED_ACCESSORY,
        RESTART,
        STOP,
        BT_STATUS_CHANGED,
    }

    /**
     * Setup steps, sent by ordinal as arg1. BLE_LOST_AND_RECONNECTING is only set directly on
     * SetupStatus.step by onLostConnection and is never started as a state.
     */
    public enum StepType {
        NONE,
        BLE_LOST_AND_RECONNECTING,
        BLE_CHECK,
        CAMERA_INSTRUCTIONS,
        BLE_SCANNING,
        CHECK_MAC,
        BLE_CONNECTION,
        CHECK_POWER_SOURCE,
        GET_COUNTRY_CODE,
        SET_PLACEMENT,
        BLE_GET_WIFI_LIST,
        BLE_GET_CERTIFICATE,
        BLE_CONNECT_WIFI,
        SERVICE_CREATE_ACCESSORY,
        BLE_CONFIGURE_ACCESSORY,
        BLE_CHECK_NODE_CONNECTION,
        SERVICE_WAIT_CAMERA_ONLINE,
        SERVICE_SET_CAMERA_DEFAULTS,
        BLE_SERVICE_RESTART_ERASE_CAMERA,
        SERVICE_REMOVE,
        RESETTING,
    }

    public interface ProgressListener {
        /**
         * Called on the handler's thread with the live status object.
         */
        void onStateChanged(SetupStatus status);
    }

    /**
     * Per-accessory data gathered during setup: id, payload and service node from creation, node
     * id and capabilities once the camera is online.
     */
    public class AccessoryConfiguration {
        public Node service;
        public String accessoryId;
        public String nodeUrl;
        public CreatedAccessoryPayload accessoryPayload;
        public boolean isPirWakeUp;
        public int audioSampleRate;
        public boolean isComet;

        @Override
        public String toString() {
            // Leaves out the capability fields.
            return "AccessoryConfiguration{" +
                    "service=" + service +
                    ", accessoryId='" + accessoryId + '\'' +
                    ", nodeUrl='" + nodeUrl + '\'' +
                    ", accessoryPayload=" + accessoryPayload +
                    '}';
        }
    }

    public class SetupServiceBinder extends Binder {
        public SetupService getService() {
            return SetupService.this;
        }
    }

    /**
     * Non-static inner class, so each instance belongs to one service; stop() swaps in a new one.
     */
    public class SetupStatus {
        public SetupServiceBaseState.StateStatusWithPayload stepStatus;
        /**
         * Starts at NONE; handleStateChange, btStatusChanged and onLostConnection update it.
         */
        public StepType step = StepType.NONE;
        public AccessoryConfiguration accessoryConfiguration = new AccessoryConfiguration();
        public boolean isAddingToExistingAccount;
        public boolean cameraReconnected;
        public BleCameraPeripheral.CameraAccessoryType cameraMount;
        public boolean isConnectToCircle2;
        /**
         * Null until onCircleChosen accepts a choice.
         */
        public CircleType circleType = null;
        public boolean cameraBelongsToExistingAccount = false;
        public boolean isOutDoor = false;
        public String countryCode;

        /* Preinspection information goes from here */
        public boolean isLocationPermissionsGranted;
        public boolean isBleIssuesPrompted;
        public boolean isBtOn;
        public boolean isLocationServicesOn;

        public SetupStatus() {

        }

        /**
         * All three pre-inspection flags must be true; onCircleChosen uses this as its gate.
         */
        boolean isInspectionsPassed() {
            return isBtOn && isLocationPermissionsGranted && isLocationServicesOn;
        }

        @Override
        public String toString() {
            // Reports only whether stepStatus is set, and leaves out the pre-inspection flags.
            return "SetupStatus{" +
                    "stepStatus is null=" + (stepStatus == null) +
                    ", step=" + step +
                    ", accessoryConfiguration=" + accessoryConfiguration +
                    ", isAddingToExistingAccount=" + isAddingToExistingAccount +
                    ", cameraReconnected=" + cameraReconnected +
                    ", cameraMount=" + cameraMount +
                    ", isConnectToCircle2=" + isConnectToCircle2 +
                    ", circleType=" + circleType +
                    ", cameraBelongsToExistingAccount=" + cameraBelongsToExistingAccount +
                    ", isOutDoor=" + isOutDoor +
                    ", countryCode='" + countryCode + '\'' +
                    '}';
        }
    }
}
