package com.garnelix.circle.data.bleservice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.garnelix.circle.data.network.accessory.models.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import javax.crypto.Cipher;

import logging.Logger2;

/**
 * As a Handler on the looper it was created on, it runs listener callbacks, posted command starts
 * and the connection timeout on that thread; as BaseCommand.OnResult it also receives the outcome
 * of every composite command built with this as its listener.
 */
public class BleCameraPeripheral extends Handler implements BaseCommand.OnResult {

    private static final String TAG = "BleCameraPeripheral";

    private static final String CIRCLE_ACCESSORY_NAME_PART ="Circle "; //we have space at the end of the string
    private static final String KRYPTO_ACCESSORY_NAME_PART ="Krypto "; //we have space at the end of the string

    /**
     * The camera service looked up in onServicesDiscovered; if the device does not expose it, the
     * connection is failed with CAMERA_COMMUNICATION.
     */
    static final UUID KRYPTO_SERVICE_UUID = UUID.fromString("00000A00-4242-2db2-9c5d-4b525950544f");
    /**
     * Descriptor of the read characteristic that configureNotifications writes with the indication
     * value, so the camera can signal that a reply is waiting.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Replies from the camera are read from this characteristic, chunk by chunk until a
     * zero-terminated chunk, and its change indications trigger those reads.
     */
    private static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("00000a06-4242-2db2-9c5d-4b525950544f");

    /**
     * Requests are written here as null-terminated strings split into chunks; it uses
     * write-with-response so each chunk's completion drives the next.
     */
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("00000a05-4242-2db2-9c5d-4b525950544f");

    /**
     * Required: Characteristics.isValid fails the connection when this one, the read or the write
     * characteristic is missing.
     */
    private static final UUID RESET_CHARACTERISTIC_UUID = UUID.fromString("00000a07-4242-2db2-9c5d-4b525950544f");

    /**
     * Optional; the remaining three handles are stored but may be null on cameras that lack them.
     */
    private static final UUID CHUNK_SIZE_CHARACTERISTIC_UUID = UUID.fromString("00000a03-4242-2db2-9c5d-4b525950544f");

    private static final UUID PROTOCOL_VER_CHARACTERISTIC_UUID = UUID.fromString("00000a02-4242-2db2-9c5d-4b525950544f");
    private static final UUID FIRMWARE_VER_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * Mount type reported in the second byte of the manufacturer advertising data; the id, not the
     * declaration order, is what byId matches.
     */
    public enum CameraAccessoryType {
        None(0),
        DiagnosticMount(1),
        WiredMount(2),
        BatteryMount(3),
        PoeMount(4),
        LteMount(5);

        private int id;

        /**
         * Linear search by id; an unknown id returns null, so mMountType can become null. Since
         * the caller passes a signed byte, advertised values above 127 arrive negative and also
         * give null.
         */
        static CameraAccessoryType byId(int id) {
            for (CameraAccessoryType value : CameraAccessoryType.values()) {
                if (value.id == id) return value;
            }

            return null;
        }

        CameraAccessoryType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    /**
     * Declaration order must follow ascending ids, because isSupported compares ids and byId falls
     * back to the last declared value.
     */
    public enum BleProtocolVersion {
        Undefined(0),
        Initial(1),
        SubscribeAllSupport(2),
        CCandLocationSupport(3),
        Encrypted(4);
        //NOTE. whenever new command supported (callback mapped) add new value here.

        private int id;

        BleProtocolVersion(int id) {
            this.id = id;
        }

        /**
         * Unknown ids never fail: any undeclared id, for example 7 or -1, is logged and mapped to
         * the last value, Encrypted(4).
         */
        static BleProtocolVersion byId(int id) {
            for (BleProtocolVersion value : BleProtocolVersion.values()) {
                if (value.id == id) return value;
            }

            BleProtocolVersion fallback = BleProtocolVersion.values()[BleProtocolVersion.values().length-1];
            Logger2.tag(BleProtocolVersion.class.getSimpleName()).warn("Camera has higher BLE protocol version %d, treat as version %d", id, fallback.id);

            return fallback;
        }

        int getId() {
            return id;
        }

        /**
         * Feature test by id order; e.g. a camera at CCandLocationSupport(3) supports
         * SubscribeAllSupport(2) but not Encrypted(4).
         */
        boolean isSupported(BleProtocolVersion cmdVersion) {
            return id >= cmdVersion.id;
        }
    }

    /**
     * Set by connect, cleared by CameraGatt.disconnect, and notified from processLostConnection
     * when an established link drops.
     */
    private ConnectionListener mConnectionListener;
    public interface ConnectionListener {
        void onLostConnection();
    }

    public interface OperationListener<T> {
        void onFailure(ErrorType errorType, String description);
        void onSuccess(T result);
    }

    /**
     * Payload of ResultSuccess and ResultFailure messages. result holds a response string, a Wi-Fi
     * list or an error description; listener is captured when posting, so later changes to
     * mDelegate cannot redirect an already queued result.
     */
    private class ResultMessage{
        public Object result;
        public ErrorType error;
        public OperationListener listener;
    }

    /**
     * Message.what carries the ordinal and handleMessage maps it back through values(), so the
     * declaration order defines the message codes.
     */
    enum HandlerBleMsg {
        ResultSuccess,
        ResultFailure,
        ExecuteCommand,
        ConnectionTimeout,
    }

    /**
     * The only command that receives GATT read and write completions; replaced by execute, cleared
     * by stopActiveOperation and onWiFiScanResultReceived, and always accessed under
     * mActiveCommandSynch.
     */
    private BaseCommand mActiveCommand;
    private Object mActiveCommandSynch = new Object();

    private BluetoothDevice mDevice;
    private CameraGatt mCamGatt;
    private String mMacAddress;
    private Integer mRssi;
    /**
     * True between requestMtu and the matching onMtuChanged; onMtuChanged ignores callbacks while
     * it is false, and disconnect clears it.
     */
    private boolean mIsMtuRequested;
    private CameraAccessoryType mMountType = CameraAccessoryType.None;
    /**
     * First byte of the manufacturer advertising data; stored only.
     */
    private byte mServiceFlags;
    /**
     * Listener of the current public operation. Every result path copies it into the message and
     * sets it to null, so one listener gets at most one callback through these paths; disconnect
     * and cancelOperation also clear it.
     */
    private OperationListener mDelegate;
    /**
     * Set in the constructor from whether the device name starts with "Circle2".
     */
    private boolean isCircle2 = false;
    /**
     * Parsed in getCertificate(listener) and cleared on every connect, so encrypted Wi-Fi
     * configuration needs a fresh certificate fetch on each connection.
     */
    private X509Certificate mCertificate;

    private BleProtocolVersion mBleProtocolVersion = BleProtocolVersion.Initial; //initial is default value before we fetched it from device. needed to keep backward capability with legacy cameras.
    private String mFwVersion = null; //null until fetched from device.

    public X509Certificate getCertificate() {
        return mCertificate;
    }

    /**
     * Kinds of GATT operation tracked by BleOperationSynchronizer; NONE marks an idle slot.
     */
    private enum Operation {
        NONE,
        READ,
        WRITE
    }

    /**
     * CameraGatt moves NONE or DISCONNECTED to CONNECTING in connect, CONNECTING to CONNECTED when
     * the link comes up, CONNECTED to DISCONNECTED on link loss, and through DISCONNECTING to
     * DISCONNECTED in disconnect.
     */
    private enum ConnectionState {
        NONE,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED;
    }

    /**
     * Handles found on the camera service in onServicesDiscovered; each field is null when the
     * camera lacks that characteristic.
     */
    public static class Characteristics {
        public BluetoothGattCharacteristic mReadCharacteristic; // receive from camera
        public BluetoothGattCharacteristic mWriteCharacteristic; //send to camera
        public BluetoothGattCharacteristic mResetCharacteristic;
        public BluetoothGattCharacteristic mChunkSizeCharacteristic;
        public BluetoothGattCharacteristic mProtocolVersionCharacteristic;
        public BluetoothGattCharacteristic mFwVersionCharacteristic;

        public Characteristics(BluetoothGattCharacteristic readCharacteristic, BluetoothGattCharacteristic writeCharacteristic, BluetoothGattCharacteristic resetCharacteristic, BluetoothGattCharacteristic chunkSizeCharacteristic, BluetoothGattCharacteristic protocolVerCharacteristic, BluetoothGattCharacteristic fwVerCharacteristic) {
            mReadCharacteristic = readCharacteristic;
            mWriteCharacteristic = writeCharacteristic;
            mResetCharacteristic = resetCharacteristic;
            mChunkSizeCharacteristic = chunkSizeCharacteristic;
            mProtocolVersionCharacteristic = protocolVerCharacteristic;
            mFwVersionCharacteristic = fwVerCharacteristic;
        }

        /**
         * Only read, write and reset are mandatory; chunk size, protocol version and firmware
         * version may stay null, and waitReadyState branches on the protocol version one being
         * null.
         */
        public boolean isValid() {
            return mReadCharacteristic != null &&
                    mWriteCharacteristic != null &&
                    mResetCharacteristic != null;
        }
    }

    /**
     * The MAC address is the last 12 characters of the advertised name; e.g. a 20-character name
     * gives characters 8 to 19. Names of 12 characters or fewer leave mMacAddress null and are
     * logged as an error.
     */
    protected BleCameraPeripheral(BluetoothDevice device, String deviceName) {
        mDevice = device;
        isCircle2 = deviceName.substring(0,7).equals("Circle2");

        if (deviceName.length() > 12)
            mMacAddress = deviceName.substring(deviceName.length() - 12, deviceName.length());
        else
            Logger2.tag(getClass().getSimpleName()).error("Camera without mac, name: %s", deviceName);
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public boolean isCircle2() {
        return isCircle2;
    }

    /**
     * Until the connect chain reads the real version, mBleProtocolVersion is Initial(1), so this
     * and the two checks below return false.
     */
    public boolean isSubscribeAllSupported() {
        return mBleProtocolVersion.isSupported(BleProtocolVersion.SubscribeAllSupport);
    }

    public boolean isCCandLocationSupported() {
        return mBleProtocolVersion.isSupported(BleProtocolVersion.CCandLocationSupport);
    }

    public boolean isEncryptionSupported() {
        return mBleProtocolVersion.isSupported(BleProtocolVersion.Encrypted);
    }
    /**
     * Identifies whether a scan or callback device is the one this peripheral was created for,
     * using BluetoothDevice equality.
     */
    public boolean isOwner(BluetoothDevice device) {
        return mDevice.equals(device);
    }

    public String getMacAddress() {
        return mMacAddress;
    }
    public CameraAccessoryType getMountType() {
        return mMountType;
    }
    public Integer getRssi() { return mRssi; }
    public void setRssi(Integer value) {
        mRssi = value;
    }
    /**
     * Clamps to the range -80..-32 and maps it linearly onto 0.0..1.0; e.g. -56 gives 24/48 = 0.5,
     * -20 clamps to -32 and gives 1.0, -90 clamps to -80 and gives 0.0.
     */
    public double getRssiNormalized() {
        double rssi = Math.max(Math.min(mRssi, -32), -80);
        //possible values of rssi: from -32 to -80
        //need to convert to 0.0 .. 1.0
        return (rssi + 80.0)/48.0;
    }

    /**
     * Reflects only the link state; service discovery and the setup command chain may still be
     * running.
     */
    public boolean isConnected() {
        return mCamGatt != null &&
               mCamGatt.mConnectionState == ConnectionState.CONNECTED;
    }

    /**
     * The listener receives the outcome of the whole setup chain: subscribeEvents uses this as its
     * result handler, so success arrives only after events are subscribed, and any step's error
     * arrives through processError. The timeout is 30 s, or 120 s when isBuriness is true.
     */
    public synchronized void connect(boolean isBuriness, OperationListener listener, ConnectionListener connectionListener) {
        Logger2.tag(getClass().getSimpleName()).info("connect reconnect %s cmd %s", isBuriness, mActiveCommand);
        mDelegate = listener;
        mConnectionListener = connectionListener;

        // Also removes every queued Handler message, including a previous connection timeout and
        // queued setup steps, before the new GATT posts its own timeout.
        stopActiveOperation();

        if (mCamGatt != null) {
            //another connect attempt is in progress. need to close pending gatt. it was not paired and will not be connected, but keeps gattServer opened accumulating errors 133
            mCamGatt.closeGatt();
            mCamGatt = null;
        }

        // Forces a new certificate fetch, because configureWifi encrypts with this field.
        mCertificate = null;
        mCamGatt = new CameraGatt();

        // A freshly created CameraGatt is in NONE, so this always reaches _tryConnect.
        mCamGatt.connect(isBuriness);
    }

    /**
     * The delegate is cleared first so that stopping the command and closing the GATT post no
     * result to the old listener.
     */
    public synchronized void disconnect() {
        Logger2.tag(getClass().getSimpleName()).info("disconnect %s", mActiveCommand );
        mDelegate = null;
        stopActiveOperation();

        if (mCamGatt != null)
            mCamGatt.disconnect();

        // With mCamGatt null, handleMessage drops any message still in the queue.
        mCamGatt = null;

        // Second sweep after the GATT is closed, so nothing queued during teardown, such as the
        // connection timeout, stays pending.
        removeCallbacksAndMessages(null);
    }

    /**
     * Runs after the indication descriptor write. On SDK 33 or lower it first asks for a larger
     * MTU; if requestMtu is accepted, onMtuChanged continues the chain straight to
     * fetchBleProtocolVersion. Otherwise (newer SDK, no GATT, or request refused) the connection
     * timeout is cancelled and SetChunkSizeCommand runs, whose success continues to
     * fetchBleProtocolVersion.
     */
    private void configureChunkSize() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU && mCamGatt.configureMtu())
            return; // MTU operation pending

        // Set control block chunk size explicitly
        removeMessages(BleCameraPeripheral.HandlerBleMsg.ConnectionTimeout.ordinal());
        // Failures at this step end the connect with an error to the connect listener, since
        // processError consumes mDelegate.
        SetChunkSizeCommand cmd = new SetChunkSizeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onSuccess(String result) {
                fetchBleProtocolVersion();
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {

            }
        });

        // Posting instead of calling execute runs the command on the Handler's thread rather than
        // inside the GATT callback, and lets handleMessage drop it if disconnect happened in
        // between.
        Message msg = new Message();
        msg.what = HandlerBleMsg.ExecuteCommand.ordinal();
        msg.obj = cmd;
        sendMessage(msg);
    }

    private void fetchBleProtocolVersion() {
        Logger2.tag(getClass().getSimpleName()).info("fetchBleProtocolVersion ");
        // The reply is the version number as text; e.g. "3" selects CCandLocationSupport, "9"
        // selects Encrypted with a warning, and a non-numeric reply falls back to Initial.
        GetBleProtocolVersionCommand cmd = new GetBleProtocolVersionCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                try {
                    mBleProtocolVersion = BleProtocolVersion.byId(Integer.parseInt(result));
                } catch (Exception ex) {
                    mBleProtocolVersion = BleProtocolVersion.Initial;
                }
                // Version parsing never fails the chain; only a command error does.
                fetchFwVersion();
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {

            }
        });

        Message msg = new Message();
        msg.what = HandlerBleMsg.ExecuteCommand.ordinal();
        msg.obj = cmd;
        sendMessage(msg);
    }

    private void fetchFwVersion() {
        Logger2.tag(getClass().getSimpleName()).info("fetchFwVersion ");
        GetFwVersionCommand cmd = new GetFwVersionCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                // Stored as received; getPowerInfo later hands it to GetBatteryLevelCommand.
                mFwVersion = result;
                subscribeEvents();
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {

            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }
        });

        Message msg = new Message();
        msg.what = HandlerBleMsg.ExecuteCommand.ordinal();
        msg.obj = cmd;
        sendMessage(msg);
    }

    /**
     * The last setup step. Using this as the composite's listener routes its success through
     * processSuccess to the listener given to connect.
     */
    private void subscribeEvents() {
        CompositeCommand cmd = new CompositeCommand(mCamGatt, this);
        // Cameras below SubscribeAllSupport need one subscription per event group (Wi-Fi scan,
        // Wi-Fi connection outcome, service connection status); newer ones take a single
        // subscribe-all command.
        if (!isSubscribeAllSupported()) {
            //ask camera to pass specific events in response to commands asked
            SubscribeEventCommand subscribeWifiScanCmd = new SubscribeEventCommand("event-wifiScanFinished", mCamGatt);
            SubscribeEventCommand subscribeWifiAPConnectedCmd = new SubscribeEventCommand(new String[]{"event-wifiConnected", "event-failedMakeConnection", "event-wifiFailedConnect"}, mCamGatt);
            SubscribeEventCommand subscribeNodeConnectionCmd = new SubscribeEventCommand("event-serviceConnectionStatus", mCamGatt);

            cmd.addCommands(new BaseCommand[]{subscribeWifiScanCmd, subscribeWifiAPConnectedCmd, subscribeNodeConnectionCmd});
        } else {
            SubscribeAllEvents cmdSubscribeAll = new SubscribeAllEvents(mCamGatt);
            cmd.addCommands(new BaseCommand[]{cmdSubscribeAll});
        }

        Message msg = new Message();
        msg.what = HandlerBleMsg.ExecuteCommand.ordinal();
        msg.obj = cmd;
        sendMessage(msg);
    }

    /**
     * The list arrives through onWiFiScanResultReceived, since the composite reports to this; that
     * path clears mActiveCommand and filters the list before posting it to the listener.
     */
    public synchronized void rescanAndRetrieveWifiList(OperationListener<List<WifiAP>> listener) {
        Logger2.tag(getClass().getSimpleName()).info("rescanAndRetrieveWifiList ");
        mDelegate = listener;
        stopActiveOperation();

        String[] eventNames = {"event-wifiScanFinished"};
        // Waits for the scan-finished event, with a WiFiScan command as the action that triggers
        // it and 30 passed as its last argument; the results are fetched only after this
        // completes.
        EventListener eventScanFinishedListener = new EventListener(eventNames, null, new WiFiScan(mCamGatt), mCamGatt, 30);

        BaseCommand getWifiScanResultsCmd = new GetWifiScanResult(mCamGatt);

        CompositeCommand cmd = new CompositeCommand(mCamGatt, this);
        cmd.addCommands(new BaseCommand[]{eventScanFinishedListener, getWifiScanResultsCmd});

        execute(cmd);
    }

    /**
     * Two paths chosen by the protocol version read at connect: older cameras get their saved
     * connections deleted and then the plain password, Encrypted cameras get one command carrying
     * the password encrypted with the camera certificate.
     */
    public synchronized void configureWifi(String ssid, String password, OperationListener listener) {
        Logger2.tag(getClass().getSimpleName()).info("configureWifi ");
        mDelegate = listener;

        stopActiveOperation();

        DeleteAllWifiConnections cmdDeleteWiFies = null;
        MakeWifiConnectionCommand cmdMakeWifiConnection = null;
        MakeWifiConnectionCommandEncrypted cmdMakeWifiConnectionEncrypted = null;
        if (!isEncryptionSupported()) {
            cmdDeleteWiFies = new DeleteAllWifiConnections(mCamGatt);
            cmdMakeWifiConnection = new MakeWifiConnectionCommand(ssid, password, mCamGatt);
        } else {
            // A null or empty password is sent unencrypted as it is, for open networks.
            String enc_pass = password;
            if (password != null && !password.isEmpty()) {
                // Needs getCertificate to have run on this connection; with mCertificate still
                // null, encrypt catches the resulting exception and returns null, which ends here
                // as "Failed to encode password".
                enc_pass = encrypt(mCertificate, password);
                if (enc_pass == null) {
                    processError(ErrorType.CAMERA_COMMUNICATION, "Failed to encode password");
                    return;
                }
            }
            cmdMakeWifiConnectionEncrypted = new MakeWifiConnectionCommandEncrypted(ssid, enc_pass, mCamGatt);
        }

        CompositeCommand cmd = new CompositeCommand(mCamGatt, this);
        // Exactly one of the two command sets was built above, so the composite always gets either
        // the legacy pair or the single encrypted command.
        if (cmdDeleteWiFies != null && cmdMakeWifiConnection != null) {
            cmd.addCommands(new BaseCommand[]{cmdDeleteWiFies, cmdMakeWifiConnection});
        } else if (cmdMakeWifiConnectionEncrypted != null) {
            cmd.addCommands(new BaseCommand[]{cmdMakeWifiConnectionEncrypted});
        }

        execute(cmd);
    }

    /**
     * RSA with PKCS#1 v1.5 padding over the certificate's public key, Base64 without line breaks.
     * PKCS#1 v1.5 limits input to the key size in bytes minus 11, e.g. 245 bytes for a 2048-bit
     * key; longer input throws, and every exception here yields null.
     */
    private String encrypt(X509Certificate certificate, String data) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void reboot(boolean safeMode, OperationListener listener) {
        Logger2.tag(getClass().getSimpleName()).info("reboot ");
        mDelegate = listener;

        stopActiveOperation();

        // safeMode is forwarded to the camera; the reply is passed to the listener through
        // processSuccess.
        RebootCommand rebootCmd = new RebootCommand(mCamGatt, safeMode);

        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onSuccess(String result) {
                processSuccess(result);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect flow. this message should never triggers here.");
            }
        });
        cmd.addCommands(new BaseCommand[]{ rebootCmd });

        execute(cmd);
    }

    /**
     * On failure, cameras whose firmware lacks the protocol version characteristic report the
     * error directly, while others get an internet status check that decides which error the
     * listener sees.
     */
    public synchronized void waitReadyState(OperationListener listener) {
        Logger2.tag(getClass().getSimpleName()).info("waitReadyState ");
        mDelegate = listener;

        stopActiveOperation();

        WaitCameraConnections waitCmd = new WaitCameraConnections(mCamGatt);

        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                if( mCamGatt.mCharacteristics.mProtocolVersionCharacteristic == null ){
                    //check if this is first update for the device.
                    //if previous FW didn't support ProtocolVersion characteristic we should return to first screen after first reboot on new FW
                    processError(errorType, errorDescription);
                } else {
                    //if device has ProtocolVersion characteristic we can ask if device has internet connection.
                    // if there is authentication layer device will accept this command w/o authentication
                    // this allows us to complete onboard flow even if user selected icorect WiFi
                    checkInternetStatus(errorType, errorDescription);
                }
            }

            @Override
            public void onSuccess(String result) {
                processSuccess(result);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect flow. this message should never triggers here.");
            }
        });

        cmd.addCommands(new BaseCommand[]{ waitCmd });
        execute(cmd);
    }

    private void checkInternetStatus(ErrorType errorType, String errorDescription) {
        Logger2.tag(getClass().getSimpleName()).info("checkInternetStatus ");
        stopActiveOperation();

        GetInternetStatusCommand internetStatusCommand = new GetInternetStatusCommand(mCamGatt);

        // errorType and errorDescription here are the original wait failure; this onError's own
        // parameters shadow them and are replaced by NO_INTERNET.
        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                //We have internet connection, expected result.
                processError(errorType, errorDescription);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                //we don't have internet connection, notify user to select another network
                processError(ErrorType.NO_INTERNET, "There is no Internet connection on camera");
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect flow. this message should never triggers here.");
            }
        });

        cmd.addCommands(new BaseCommand[]{ internetStatusCommand });
        execute(cmd);
    }

    /**
     * Stores the server node and the account id on the camera in one composite; success or failure
     * reaches the listener through processSuccess or processError.
     */
    public synchronized void applyAccessoryAndServerToCamera(String accountId, Node server, OperationListener listener) {
        Logger2.tag(getClass().getSimpleName()).info("applyAccessoryAndServerToCamera ");
        mDelegate = listener;
        stopActiveOperation();

        SetServerCommand setServerCmd = new SetServerCommand(server, mCamGatt);

        SetAccessoryIdCommand setAccountIdCmd = new SetAccessoryIdCommand(accountId, mCamGatt);

        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                processSuccess(result);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect callback. flow is broken.");
            }
        });

        // Branch chosen by the protocol version read at connect; older cameras get a different
        // command list.
        if (!isCCandLocationSupported()) {
            //ask camera to store server address.
            cmd.addCommands(new BaseCommand[]{setServerCmd, new SetServerCommand(server, mCamGatt), setAccountIdCmd});
        } else {
            cmd.addCommands(new BaseCommand[]{setServerCmd, setAccountIdCmd});
        }

        execute(cmd);
    }

    /**
     * Runs the battery level command, then the power source command; the composite's outcome
     * reaches the listener through processSuccess or processError.
     */
    public synchronized void getPowerInfo(OperationListener<String> listener){
        Logger2.tag(getClass().getSimpleName()).info("getPowerInfo ");
        mDelegate = listener;
        stopActiveOperation();

        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                processSuccess(result);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect callback. flow is broken.");
            }
        });

        // mFwVersion is null if the connect chain did not reach the firmware version step.
        GetBatteryLevelCommand getBatteryLevelCommand = new GetBatteryLevelCommand(mCamGatt, mFwVersion);
        GetPowerSourceCommand getPowerSourceCommand = new GetPowerSourceCommand(mCamGatt);

        cmd.addCommands(new BaseCommand[]{getBatteryLevelCommand, getPowerSourceCommand});
        execute(cmd);
    }

    public synchronized void applyPlacementToCamera(String countryCode, boolean isSilent, OperationListener<String> listener){
        Logger2.tag(getClass().getSimpleName()).info("applyPlacementToCamera ");
        mDelegate = listener;
        stopActiveOperation();

        // The two sub-commands report straight to listener, bypassing mDelegate and the Handler
        // trampoline, while the composite reports to this, which posts to mDelegate, the same
        // listener, through processSuccess or processError.
        BaseCommand setPlacementCmd = new SetPlacementCommand(isSilent, mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                listener.onFailure(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {

            }
        });

        BaseCommand setCountryCommand = new SetCountryCodeCommand(countryCode, mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                listener.onFailure(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {

            }
        });

        CompositeCommand cmd = new CompositeCommand(mCamGatt, this);
        cmd.addCommand(setPlacementCmd);
        // The country code command is skipped when the code is null or empty, so only placement is
        // applied.
        if(!TextUtils.isEmpty(countryCode))
            cmd.addCommand(setCountryCommand);
        execute(cmd);
    }

    /**
     * On success the listener receives the raw Base64 string, and mCertificate holds the parsed
     * X.509 certificate for configureWifi.
     */
    public synchronized void getCertificate(OperationListener<String> listener) {
        Logger2.tag(getClass().getSimpleName()).info("getPubCertificate ");

        mDelegate = listener;
        stopActiveOperation();

        BaseCommand getCertificateCmd = new GetCertificateCommand(mCamGatt);

        CompositeCommand cmd = new CompositeCommand(mCamGatt, new BaseCommand.OnResult() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is a Base64 DER certificate without line breaks; a certificate
                    // parse failure reports "Failed to get certificate" instead of success.
                    byte data[] = Base64.decode(result, Base64.NO_WRAP);
                    ByteArrayInputStream is = new ByteArrayInputStream(data);
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    mCertificate = (X509Certificate) cf.generateCertificate(is);
                } catch (CertificateException e) {
                    e.printStackTrace();
                    processError(ErrorType.CAMERA_COMMUNICATION, "Failed to get certificate");
                    return;
                }
                processSuccess(result);
            }

            @Override
            public void onError(ErrorType errorType, String errorDescription) {
                processError(errorType, errorDescription);
            }

            @Override
            public void onWiFiScanResultReceived(List<WifiAP> wifiList) {
                processError(ErrorType.CAMERA_COMMUNICATION, "incorrect callback. flow is broken.");
            }
        });

        cmd.addCommands(new BaseCommand[]{ getCertificateCmd });

        execute(cmd);
    }

    /**
     * Stops first, then drops the listener, so any result posted before the stop has already been
     * removed from the queue.
     */
    public void cancelOperation(){
        stopActiveOperation();
        mDelegate = null;
    }

    /**
     * The command is made active before executeCommand, all under the lock that GATT callbacks
     * take when dispatching completions, so a completion arriving during executeCommand waits and
     * then reaches this command.
     */
    private void execute(BaseCommand cmd) {
        Logger2.tag(getClass().getSimpleName()).info("execute %s", cmd);
        synchronized (mActiveCommandSynch) {
            mActiveCommand = cmd;
            mActiveCommand.executeCommand();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message: pending results, the connection
     * timeout and queued setup steps. Starting any public operation during the connect chain
     * therefore cancels the chain's next step and its timeout.
     */
    private synchronized void stopActiveOperation() {
        Logger2.tag(getClass().getSimpleName()).info("stopActiveOperation %s ", mActiveCommand);
        synchronized (mActiveCommandSynch ) {
            this.removeCallbacksAndMessages(null);
            if (mActiveCommand != null) {
                mActiveCommand.stop();
                mActiveCommand = null;
            }
        }
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        Logger2.tag(getClass().getSimpleName()).info("handleMessage what %s camGattNull %s", HandlerBleMsg.values()[msg.what], mCamGatt == null);
        // Dropping here covers results, commands and timeouts alike.
        if (mCamGatt == null)
            return; //there is pending message and connection was closed.

        switch (HandlerBleMsg.values()[msg.what]) {
            case ExecuteCommand:
                BaseCommand cmd = (BaseCommand) msg.obj;
                execute(cmd);
                break;
            case ResultSuccess:
                ResultMessage successMsg = (ResultMessage) msg.obj;
                // Unchecked cast to the listener's type; result is a String or a List of WifiAP
                // depending on the posting path.
                successMsg.listener.onSuccess(successMsg.result);
                break;
            case ResultFailure:
                ResultMessage failureMsg = (ResultMessage) msg.obj;
                failureMsg.listener.onFailure(failureMsg.error, (String) failureMsg.result);
                break;
            case ConnectionTimeout:
                // cancel the pending GATT connection after timeout
                if (mCamGatt != null) {
                    mCamGatt.disconnect();
                }

                // Goes to the connect listener if it is still set; it is not treated as a lost
                // connection.
                processError(ErrorType.CAMERA_COMMUNICATION, "Connection timeout.");
                break;
        }
    }

    /**
     * The first byte becomes the service flags, the second the mount type id. Empty data leaves
     * both fields unchanged; a single byte resets the mount type to None.
     */
    public void setManufacturerAdvertisingData(byte[] data) {
        if (data.length == 0) {
            Logger2.tag(getClass().getSimpleName()).error("setManufacturerAdvertisingData: data is empty.");
            return;
        }

        mServiceFlags = data[0];

        mMountType = CameraAccessoryType.None;
        // byId returns null for ids it does not know, so mMountType can be null afterwards.
        if (data.length > 1)
            mMountType = CameraAccessoryType.byId(data[1]);
    }

    /**
     * Stopping the active operation also removes all queued messages, so this result replaces
     * anything posted earlier; clearing mDelegate makes any later result for the same operation a
     * no-op.
     */
    private synchronized void processSuccess(String result) {
        Logger2.tag(getClass().getSimpleName()).info("processSuccess %s", result);
        stopActiveOperation();

        if (mDelegate == null)
            return;

        //trampoline in main thread
        Message msg = new Message();
        ResultMessage resultMsg = new ResultMessage();
        msg.what = HandlerBleMsg.ResultSuccess.ordinal();
        msg.obj = resultMsg;
        resultMsg.result = result;
        resultMsg.listener = mDelegate;
        mDelegate = null;
        sendMessage(msg);
    }

    /**
     * mDelegate is untouched, and the listener runs directly on the calling thread, typically the
     * GATT callback thread, rather than through the Handler.
     */
    private synchronized void processLostConnection() {
        Logger2.tag(getClass().getSimpleName()).info("processLostConnection ");
        stopActiveOperation();

        if (mConnectionListener != null)
            mConnectionListener.onLostConnection();
    }

    /**
     * Same trampoline as processSuccess, with the description travelling in ResultMessage.result
     * and the type in ResultMessage.error.
     */
    private synchronized void processError(ErrorType errorType, String errorDescription) {
        Logger2.tag(getClass().getSimpleName()).info("processError type %s msg %s", errorType, errorDescription);
        stopActiveOperation();

        if (mDelegate == null)
            return;

        //trampoline in main thread
        Message msg = new Message();
        ResultMessage resultMsg = new ResultMessage();
        msg.what = HandlerBleMsg.ResultFailure.ordinal();
        msg.obj = resultMsg;
        resultMsg.error = errorType;
        resultMsg.result = errorDescription;
        resultMsg.listener = mDelegate;
        mDelegate = null;
        sendMessage(msg);
    }

    /**
     * The active command is cleared without stop(), and queued messages are kept; the listener
     * receives the filtered list through the same ResultSuccess path as processSuccess.
     */
    @Override
    public synchronized void onWiFiScanResultReceived(List<WifiAP> wifiList) {
        synchronized (mActiveCommandSynch ) {
            mActiveCommand = null; //we are not interested in keeping this. notification of Wifi scan result seems as operation completed.
        }

        if (mDelegate == null)
            return;

        List<WifiAP> excludedList = new ArrayList<>();
        // Case-insensitive match; e.g. security "WPA2-Enterprise" is removed, "WPA2-PSK" and a
        // null security are kept. The caller's list is modified in place.
        for(WifiAP ap : wifiList) {
            if(ap.security != null &&
               ap.security.toUpperCase().contains("Enterprise".toUpperCase()))
                excludedList.add(ap);
        }
        wifiList.removeAll(excludedList);

        excludedList.size();

        //trampoline to main thread
        Message msg = new Message();
        ResultMessage resultMsg = new ResultMessage();
        msg.what = HandlerBleMsg.ResultSuccess.ordinal();
        msg.obj = resultMsg;
        resultMsg.result = wifiList;
        resultMsg.listener = mDelegate;
        mDelegate = null;
        sendMessage(msg);
    }

    /**
     * Outcome of composites built with this as listener: the subscribe step of connect, Wi-Fi
     * scan, Wi-Fi configuration and placement.
     */
    @Override
    public void onSuccess(String result) {
        processSuccess(result);
    }

    @Override
    public void onError(ErrorType errorType, String errorDescription) {
        processError(errorType, errorDescription);
    }

    /**
     * GATT callback and write queue for one connection attempt; BleCameraPeripheral.connect
     * creates a new one each time and closes the previous one.
     */
    public class CameraGatt extends BluetoothGattCallback {
        private final static int PROTOCOL_DATA_SIZE = 3; //chunks is {padding:PROTOCOL_DATA_SIZE}{data}. 3 bytes is needed for protocol specific data
        /**
         * 20 bytes is the payload left by the default 23-byte ATT MTU after the 3-byte header, the
         * same size as PROTOCOL_DATA_SIZE.
         */
        private final static int KITKAT_CHUNK_SIZE= 20;
        /**
         * Set in onMtuChanged to the granted MTU minus PROTOCOL_DATA_SIZE, e.g. 158 gives 155;
         * reset to 20 when the exchange fails.
         */
        public int mChunkSize = KITKAT_CHUNK_SIZE;
        private final static int LOLLIPOP_MTU_SIZE = 158;

        private final String TAG = this.getClass().getName();
        /**
         * 30 000 ms, or 120 000 ms when connect is called with isBuriness true.
         */
        private final int CONNECTION_TIMEOUT_MSEC = 1000 * 30;
        public Characteristics mCharacteristics;
        /**
         * Created in _tryConnect and nulled in closeGatt; read and replaced under mGattSynch.
         */
        BluetoothGatt mGatt;

        /**
         * Target of the next read; onCharacteristicRead and onCharacteristicChanged reject any
         * other object.
         */
        BluetoothGattCharacteristic mReadCharacteristic; // recieve from camera
        /**
         * Characteristic of the chunk last written; onCharacteristicWrite fails the operation when
         * a completion names a different one.
         */
        BluetoothGattCharacteristic mWriteCharacteristic; //send to camera
        /**
         * FIFO of pending writes; the head's value shrinks as its chunks are sent and the head is
         * dropped once empty.
         */
        private Queue<WriteRequest> mRequests = new ArrayDeque<>();
        /**
         * Collects read chunks until the terminating one, then is reset after the response is
         * decoded.
         */
        private ByteArrayOutputStream mResponseBuffer = new ByteArrayOutputStream();
        private ConnectionState mConnectionState = ConnectionState.NONE;

        BleOperationSynchronizer mBleSynch = new BleOperationSynchronizer();
        /**
         * Guards mGatt and mRequests between caller threads and GATT callbacks.
         */
        final Object mGattSynch = new Object();

        public void connect(boolean isBuriness) {
            // Posted before connecting because _tryConnect treats the presence of this message as
            // the retry deadline and fails at once without it.
            sendEmptyMessageDelayed(HandlerBleMsg.ConnectionTimeout.ordinal(), isBuriness ? CONNECTION_TIMEOUT_MSEC * 4 : CONNECTION_TIMEOUT_MSEC);

            switch (mConnectionState) {
                case NONE:
                case DISCONNECTED:
                    mConnectionState = ConnectionState.CONNECTING;
                    _tryConnect();
                    break;
                case CONNECTING:
                case CONNECTED:
                case DISCONNECTING:
                    processError(ErrorType.CAMERA_COMMUNICATION, "Incorrect state. Connection failed.");
                    break;
            }
        }

        public void disconnect() {
            // mConnectionListener is cleared so that a deliberate disconnect raises no
            // onLostConnection, and the MTU flag is cleared so a late onMtuChanged is ignored.
            mConnectionState = ConnectionState.DISCONNECTING;
            mConnectionListener = null;
            mIsMtuRequested = false;
            closeGatt();
            mConnectionState = ConnectionState.DISCONNECTED;
        }

        /**
         * Has a side effect: drops the head when it is fully sent, at most one per call. E.g. a
         * queue of "" and "abc\0" loses the first entry and returns true; a queue of just ""
         * becomes empty and returns false.
         */
        public boolean isAnythingToWrite() {
            if (mRequests.size() == 0)
                return false;

            // drop the fully sent request
            if (mRequests.element().value.length() == 0) {
                mRequests.poll();

                if (mRequests.size() == 0)
                    return false;
            }

            return mRequests.size() > 0;
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Logger2.tag(getClass().getSimpleName()).info("onConnectionStateChange state %s newState %s status %s", mConnectionState, newState, status);
            // While connecting, any failed status means another attempt, until the timeout message
            // is gone.
            if (mConnectionState == ConnectionState.CONNECTING &&
                status != BluetoothGatt.GATT_SUCCESS) {
                _tryConnect();
                return;
            }
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    switch (mConnectionState) {
                        case CONNECTING:
                            mConnectionState = ConnectionState.CONNECTED;
                            // Not being able to start discovery is handled like a dropped link.
                            if (!gatt.discoverServices()) {
                                BleCameraPeripheral.this.processLostConnection();
                            }
                            break;
                        case NONE:
                        case DISCONNECTED:
                        case CONNECTED:
                        case DISCONNECTING:
                            Logger2.tag(getClass().getSimpleName()).error("incorrect call, onConnectionStateChange, mConnectionState:" + mConnectionState + ", new state:" + newState);
                            break;
                    }
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    // Link loss always closes the GATT first, which also empties the write queue
                    // and resets the synchronizer; DISCONNECTING has no branch, so nothing else
                    // happens in that state.
                    closeGatt();
                    switch (mConnectionState) {
                        case DISCONNECTED:
                            Logger2.tag(getClass().getSimpleName()).error("triggered after disconnection");
                            break;
                        case CONNECTED:
                            BleCameraPeripheral.this.processLostConnection();
                            mConnectionState = ConnectionState.DISCONNECTED;
                            break;
                        case CONNECTING:
                            // A drop during connecting is retried rather than reported, again
                            // bounded by the timeout message.
                            _tryConnect();
                            break;
                        case NONE:
                            Logger2.tag(getClass().getSimpleName()).error("incorrect call, onConnectionStateChange, mConnectionState:" + mConnectionState + ", new state:" + newState);
                            break;
                    }
                    break;
            }
        }

        @SuppressLint("MissingPermission")
        private boolean configureMtu(){
            synchronized (mGattSynch) {
                if (mGatt == null)
                    return false;

                // Set before the request so the resulting onMtuChanged is accepted; the return
                // value tells configureChunkSize whether to wait for that callback.
                BleCameraPeripheral.this.mIsMtuRequested = true;
                return mGatt.requestMtu(LOLLIPOP_MTU_SIZE);
            }
        }

        /**
         * Sends up to 20 characters of the head request and keeps the rest for the next
         * onCharacteristicWrite. E.g. a 45-character request (terminator included) goes out as 20,
         * 20 and 5 characters. An empty queue returns true, so it is not treated as a failure.
         */
        @SuppressLint("MissingPermission")
        private boolean writeNextChunk() {
            synchronized(mGattSynch) {
                if (!isAnythingToWrite()) {
                    Logger2.tag(getClass().getSimpleName()).error("Nothing to send to camera");
                    return true;
                }

                int size = Math.min(KITKAT_CHUNK_SIZE, mRequests.element().value.length());
                String chunk = mRequests.element().value.substring(0, size);

                mRequests.element().value = mRequests.element().value.substring(size, mRequests.element().value.length());
                mWriteCharacteristic = mRequests.element().characteristic;

                // Called for its side effect: drops the head if this chunk emptied it, so
                // onCharacteristicWrite can tell whether more requests remain.
                isAnythingToWrite();

                if (mGatt == null)
                    return true; //return without error. the number of written chunks will not be equals to written chunks on cam

                // False when either the local value cannot be set or the write cannot be started;
                // the caller turns that into an error.
                return mWriteCharacteristic.setValue(chunk)
                        && mGatt.writeCharacteristic(mWriteCharacteristic);
            }
        }

        @SuppressLint("MissingPermission")
        public void closeGatt() {
            synchronized (mGattSynch) {
                // Pending writes and synchronizer state are discarded before the GATT is closed,
                // so nothing tries to write to a closed connection.
                resetComunication();
                if (mGatt != null) {
                    try {
                        mGatt.disconnect();
                        mGatt.close();
                        mGatt = null;
                    } catch (Exception e) {
                        Logger2.tag(getClass().getSimpleName()).error("closeGatt error");
                    }
                }
            }
        }

        public void resetComunication() {
            mRequests.clear();
            mBleSynch.reset();
        }

        /**
         * Continues the setup chain after configureMtu, skipping SetChunkSizeCommand; callbacks
         * not requested through mIsMtuRequested are ignored.
         */
        @Override
        @SuppressLint("MissingPermission")
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            synchronized (mGattSynch) {
                if (!BleCameraPeripheral.this.mIsMtuRequested)
                    return;

                BleCameraPeripheral.this.mIsMtuRequested = false;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // E.g. a granted MTU of 158 gives a chunk size of 155; on failure the 20-byte
                // default is kept.
                CameraGatt.this.mChunkSize = mtu - PROTOCOL_DATA_SIZE;
            } else {
                CameraGatt.this.mChunkSize = KITKAT_CHUNK_SIZE; //small chunks by default
                Logger2.tag(getClass().getSimpleName()).error("Failed to exchange MTU, use small chunks");
            }

            // The link is considered set up here, so the connection timeout is cancelled just as
            // configureChunkSize does on its own path.
            BleCameraPeripheral.this.removeMessages(HandlerBleMsg.ConnectionTimeout.ordinal());
            fetchBleProtocolVersion();
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logger2.tag(getClass().getSimpleName()).info("onServicesDiscovered %s", status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Connection failed");
                return;
            }

            BluetoothGattService services = gatt.getService(KRYPTO_SERVICE_UUID);

            if (services == null) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Connection failed, service is not supported by device");
                return;
            }

            // Missing characteristics come back as null from getCharacteristic; isValid then
            // decides whether the camera is usable.
            mCharacteristics =  new Characteristics(
                    services.getCharacteristic(READ_CHARACTERISTIC_UUID),
                    services.getCharacteristic(WRITE_CHARACTERISTIC_UUID),
                    services.getCharacteristic(RESET_CHARACTERISTIC_UUID),
                    services.getCharacteristic(CHUNK_SIZE_CHARACTERISTIC_UUID),
                    services.getCharacteristic(PROTOCOL_VER_CHARACTERISTIC_UUID),
                    services.getCharacteristic(FIRMWARE_VER_CHARACTERISTIC_UUID)
                    );

            if (!mCharacteristics.isValid()) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Connection failed, characteristics are not supported by device");
                return;
            }

            // Default write type means write-with-response, so every chunk produces the
            // onCharacteristicWrite that sends the next one.
            mCharacteristics.mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            configureChangeNotifications(); // First must be enabled, then we can write.
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked; the single descriptor write from configureNotifications
            // moves the chain on to chunk size configuration.
            configureChunkSize();
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            byte[] data = characteristic.getValue();

            // Comparison by identity with the characteristic passed to the last read or write
            // request.
            if (characteristic != mReadCharacteristic) {
                processError(ErrorType.CAMERA_COMMUNICATION, "communication error, received response from not requested characteristic");
                return;
            }

            if (status != BluetoothGatt.GATT_SUCCESS) {
                processError(ErrorType.CAMERA_COMMUNICATION, "communication error, received error");
                return;
            }

            if (data.length == 0) {
                processError(ErrorType.CAMERA_COMMUNICATION, "communication error, received empty response");
                return;
            }

            // A chunk ending in a zero byte is the last one. isMetaData is true only for the main
            // read characteristic; reads of any other characteristic are taken whole in one read,
            // without stripping a terminator.
            boolean isLastChunk = data[data.length - 1] == 0;
            boolean isMetaData = characteristic.equals(mCharacteristics.mReadCharacteristic);

            mResponseBuffer.write(data, 0, isLastChunk && isMetaData ? data.length-1 : data.length); //skip null terminator in metadata characteristic

            // Re-reading directly keeps READ as the active operation, so the synchronizer starts
            // nothing else between chunks. E.g. chunks "abc" then "de\0" give the response
            // "abcde".
            if (!isLastChunk && isMetaData) {
                //loop reading until last chunk is received
                gatt.readCharacteristic(characteristic);
                return;
            }

            // Decoded with the platform default charset.
            String response = mResponseBuffer.toString();
            mResponseBuffer.reset();

            // An empty response ends the read without notifying the command.
            if (response.length() == 0) {
                mBleSynch.finishRead();
                return;
            }

            // Delivered under the same lock that execute and stopActiveOperation take, so a
            // command being replaced or stopped does not receive it.
            synchronized(mActiveCommandSynch ) {
                if (mActiveCommand != null)
                    mActiveCommand.onCharacteristicReadFinished(response);
            }

            mBleSynch.finishRead();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            if (characteristic != mReadCharacteristic) {
                Logger2.tag(getClass().getSimpleName()).error("Read event from not requested characteristic.");
                return;
            }

            // The changed value is not used; the indication only counts a pending read, and the
            // data is then fetched with a normal read.
            mBleSynch.triggerRead();
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            if ((status != BluetoothGatt.GATT_SUCCESS)) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Communication failed, returned: " + status);
                return;
            }

            if (characteristic != mWriteCharacteristic) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Communication failed. Incorrect characteristic write notification.");
                return;
            }

            // When the queue is empty, the whole request has been sent: the command is told, then
            // finishWrite lets a deferred read run. Otherwise the next chunk, possibly of the next
            // request, is written.
            if (!isAnythingToWrite()) {
                synchronized(mActiveCommandSynch ) {
                    if (mActiveCommand != null)
                        mActiveCommand.onCharacteristicWriteFinished();
                }

                mBleSynch.finishWrite();
            } else if (!writeNextChunk()) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Connection failed, failed to write next chunk");
            }
        }

        /**
         * Each attempt first closes any existing GATT and then connects with autoConnect false;
         * once the timeout message has fired or been removed, the attempt fails instead of
         * retrying.
         */
        @SuppressLint("MissingPermission")
        private void _tryConnect() {
            if (!BleCameraPeripheral.this.hasMessages(HandlerBleMsg.ConnectionTimeout.ordinal())) {
                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Connection failed.");
                return;
            }

            //never connect when gatt not closed
            synchronized(mGattSynch) {
                closeGatt();
                mGatt = mDevice.connectGatt(new AppContextProvider().getAppContext(), false, this);
            }
        }

        @SuppressLint("MissingPermission")
        public boolean configureNotifications() {
            synchronized(mGattSynch) {
                // Check if we are connected or not
                if(mGatt == null)
                    return false;

                // Local registration alone delivers nothing; the descriptor write below asks the
                // camera to send indications.
                if (!mGatt.setCharacteristicNotification(mCharacteristics.mReadCharacteristic, true))// Enable local notifications
                    return false;

                // Enable remote notifications
                BluetoothGattDescriptor d = mCharacteristics.mReadCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);

                d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // Success here means only that the write started; completion arrives in
                // onDescriptorWrite.
                if (!mGatt.writeDescriptor(d)) {
                    Logger2.tag(getClass().getSimpleName()).error("Failed to write characteristic descriptor");
                    return false;
                }
                return true;
            }
        }

        private void configureChangeNotifications() {
            synchronized(mGattSynch) {
                // Check if we are connected or not
                if (mGatt == null)
                    return;

                // Any failure to enable indications ends the connect with an error.
                if (!BleCameraPeripheral.this.mCamGatt.configureNotifications()) {
                    Logger2.tag(getClass().getSimpleName()).error("Failed to enable notification listening");
                    BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "can't configure notifications.");
                }
            }
        }

        /**
         * Always returns true. It only records the target and counts a pending read, which runs
         * once any active write finishes; leftover writes are logged and not cancelled.
         */
        public boolean readRequest(BluetoothGattCharacteristic characteristic) {
            if (isAnythingToWrite()) {
                Logger2.tag(getClass().getSimpleName()).error("ERROR: previous request is not sent yet.");
            }
            mReadCharacteristic = characteristic;
            mBleSynch.triggerRead();
            //don't wait until descriptor writed. it can be triggered before onDescriptorWrite called
            return true;
        }

        public boolean writeRequest(String request) {
            // Characteristics exist only after service discovery; before that, the call reports
            // CAMERA_DISCONNECTED and returns false.
            if (mCharacteristics != null) {
                return writeRequest(mCharacteristics.mWriteCharacteristic, request);
            } else {
                Throwable exception = new IllegalStateException("#writeRequest called but characteristics is null!");
                Logger2.tag(getClass().getSimpleName()).report(exception);
                processError(ErrorType.CAMERA_DISCONNECTED, "Characteristics wasn't initialized or camera is disconnected.");
            }

            return false;
        }

        public boolean writeRequest(BluetoothGattCharacteristic characteristic, String data) {
            WriteRequest request = new WriteRequest();
            // The terminator is appended so the camera can find the end of a multi-chunk request;
            // e.g. "ping" becomes the five characters "ping\0" and fits in one chunk.
            request.characteristic = characteristic;

            //add null terminator to string
            request.value = data + '\0';

            synchronized (mGattSynch ) {
                mRequests.add(request);
            }

            // The reply to any write is expected on the main read characteristic, so the next
            // indication-triggered read targets it.
            mReadCharacteristic=  mCharacteristics.mReadCharacteristic;
            mBleSynch.triggerWrite();

            return true;
        }

        private class WriteRequest {
            public BluetoothGattCharacteristic characteristic;
            public String value;
        }

        /**
         * Serialises GATT operations: one active slot and one pending slot, plus a count of owed
         * reads. Triggering the kind already pending does nothing, and triggering another kind
         * replaces it, but the read count survives. E.g. active WRITE, then triggerRead and
         * triggerWrite: pending ends as WRITE; after both writes finish the slot is idle with one
         * read owed, so the NONE branch re-triggers READ.
         */
        public class BleOperationSynchronizer {
            private Operation active_operation = Operation.NONE;
            private Operation pending_operation = Operation.NONE;
            /**
             * Reads requested but not yet completed; decremented per finishRead, never below zero,
             * and zeroed on a failed read or on reset.
             */
            private int mPendingReadCnt = 0;

            public synchronized void triggerWrite() {
                triggerOperation(Operation.WRITE);
            }

            public synchronized void triggerRead() {
                mPendingReadCnt++;
                triggerOperation(Operation.READ);
            }

            /**
             * Drops all state, including owed reads, when the GATT is closed.
             */
            public void reset() {
                active_operation = Operation.NONE;
                pending_operation = Operation.NONE;
                mPendingReadCnt = 0;
            }

            public synchronized void finishWrite() {
                finishActiveOperation(Operation.WRITE);
            }

            public synchronized void finishRead() {
                if (mPendingReadCnt > 0)
                    --mPendingReadCnt;

                finishActiveOperation(Operation.READ);
            }

            private void triggerOperation(Operation operation) {
                if (operation == pending_operation)
                    return;

                pending_operation = operation;
                triggerPendingOperation();
            }

            @SuppressLint("MissingPermission")
            public void triggerPendingOperation() {
                // A new operation starts only from idle; otherwise it waits in pending_operation
                // until finishActiveOperation.
                if (active_operation != Operation.NONE) { // can only trigger an operation if no other operation is being processed atm.
                    return;
                }

                // Promoting the pending kind may promote NONE, which leads to the idle branch
                // below.
                active_operation = pending_operation;
                pending_operation = Operation.NONE;

                switch (active_operation) {
                    case WRITE:
                        // A failed start releases the slot, which may start the next pending
                        // operation, before the error is reported.
                        if (!writeNextChunk()) {
                            Logger2.tag(getClass().getSimpleName()).error("Failed to write characteristic");
                            finishActiveOperation(Operation.WRITE);
                            BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Failed to write data");
                        }

                        break;
                    case READ:
                        synchronized (mGattSynch) {
                            // Without a GATT the read cannot run, so the slot is released and
                            // queued writes are dropped.
                            if (mGatt == null) {
                                finishActiveOperation(Operation.READ);
                                mRequests.clear();
                                return;
                            }
                            if (!mGatt.readCharacteristic(mReadCharacteristic)) {
                                Logger2.tag(getClass().getSimpleName()).error("Failed to read characteristic");
                                // A failed read start discards all owed reads along with the
                                // operation.
                                mPendingReadCnt = 0;
                                finishActiveOperation(Operation.READ);
                                BleCameraPeripheral.this.processError(ErrorType.CAMERA_COMMUNICATION, "Failed to read data");
                            }
                        }
                        break;
                    case NONE:
                        synchronized (mGattSynch) {
                            if (mGatt == null)
                                return;

                            // With nothing pending, a read that was displaced by a write is
                            // restarted because its count is still above zero.
                            if (mPendingReadCnt != 0)
                                triggerOperation(Operation.READ);
                        }

                        break;
                }
            }

            private void finishActiveOperation(Operation operation) {
                // A mismatch is only logged; the slot is freed regardless and the next pending
                // operation starts.
                if (active_operation != operation) {
                    Logger2.tag(getClass().getSimpleName()).error("Finished not started operation: %s", operation);
                }

                active_operation = Operation.NONE;
                triggerPendingOperation();
            }
        }
    }
}
