/*
 * Base for BLE camera commands that send a request, wait, then report. executeCommand arms a
 * timeout on a main-looper Handler and calls the subclass's execute, which writes a request
 * through the CameraGatt. Replies arrive in onCharacteristicReadFinished, go to processResponse,
 * and end in one of the notify methods. Errors reset gatt communication and rerun the command
 * until five attempts are used, while the NoRetry and specific-error notifiers report at once.
 * Each outcome reaches the OnResult delegate once, and the delegate is then cleared so late
 * timeouts or replies are dropped.
 */
package com.garnelix.circle.data.bleservice;

import a7.e_2;
import a7.s_2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ke.a_2;

/**
 * Base class for all commands which send JSON requests to cameras
 */
abstract class BaseCommand implements Handler.Callback {

    protected static final String BLE_TAG = "BLE_TAG_COMMAND";

    protected BleCameraPeripheral.CameraGatt mCameraGatt;

    private static final String TAG = BaseCommand.class.getSimpleName();

    /**
     * Number of attempts to send a command before reporting the error.
     */
    private final int MAX_BLE_ATTEMPS = 5;
    /**
     * Counts down across retries. Starting at 5, the command runs up to five times before onError
     * is reported. Nothing in this class resets it.
     */
    private int mAttemptsLeft = MAX_BLE_ATTEMPS;

    private enum HandlerMessage {
        TIME_OUT,
    }

    ;

    /**
     * Bound to the main looper, so timeout callbacks run on the main thread whichever thread armed
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private OnResult mDelegate;
    protected int mTimeoutSec;

    // Handles the command timeout.
    @Override
    public final boolean handleMessage(Message msg) {
        // Maps the message back to the enum by ordinal; only TIME_OUT's ordinal 0 is ever posted.
        HandlerMessage message = HandlerMessage.values()[msg.what];
        switch (message) {
            case TIME_OUT:
                a_2.e(getClass().getSimpleName()).c("Timer triggered");
                notifyError("Communication failed due to timeout");
                break;
        }
        return false;
    }

    protected e_2 mConverter = new e_2();

    /**
     * Finds the value that follows the last "password" key, ignoring case, and replaces that value
     * text with =REMOVED=. For example, {"password":"abc"} becomes {"password":"=REMOVED="}.
     * String.replace swaps every occurrence of that text in the string.
     */
    public static String removeSensitiveParamValues(String inString) {
        String ret = new String(inString);
        String lower = ret.toLowerCase();
        String sensitiveStrings[] =
                {
                        "password"
                };

        for (String s : sensitiveStrings) {
            int p = lower.lastIndexOf(s);
            if (p != -1) {
                // p + length points at the key's closing quote, and +2 moves past the colon, so
                // the search finds the opening quote of the value even if spaces follow.
                int startPos = ret.indexOf('\"', p + s.length() + 2); // start index
                int endPos = ret.indexOf('\"', startPos + 1); // end index
                if (startPos != -1 && endPos != -1) {
                    try {
                        ret = ret.replace(ret.substring(startPos + 1, endPos), "=REMOVED=");
                    } catch (Exception ex) {
                        a_2.e("removeSensitiveParam").c("Failed to remove sensitive data from string: %s", ex);
                    }
                }
            }
        }
        return ret;
    }

    public BaseCommand(BleCameraPeripheral.CameraGatt gatt, int timeoutSec, OnResult delegate) {
        this.mCameraGatt = gatt;
        mDelegate = delegate;
        this.mTimeoutSec = timeoutSec;
    }

    /**
     * The timer is armed before the request is written, so a write that never gets an answer still
     * ends in a timeout.
     */
    public void executeCommand() {
        rescheduleTimeout(mTimeoutSec);
        execute();
    }

    protected abstract void execute();

    protected void onCharacteristicWriteFinished () {
        // nothing to do here
    }

    /**
     * The gatt is reset even when no delegate is left, but without a delegate there is no retry
     * and no report.
     */
    protected synchronized void notifyError(ErrorType type, String errorMessage) {
        cancelTimer();

        mCameraGatt.resetComunication();

        if (mDelegate == null)
            return;

        mAttemptsLeft -= 1;

        // Example: attempts go 5→4 on the first error and the command reruns, which re-arms its
        // timer. The fifth error leaves 0, so onError is reported and the delegate is cleared.
        if (mAttemptsLeft > 0) {
            executeCommand();
            return;
        }

        mDelegate.onError(type, errorMessage);
        mDelegate = null;
    }

    protected void notifyError(String errorMessage) {
        notifyError(ErrorType.CAMERA_COMMUNICATION, errorMessage);
    }

    /**
     * Setting the count to zero first makes the decrement leave -1, so the error is reported with
     * no rerun. The specific-error notifiers below work the same way.
     */
    protected void notifyErrorNoRetry(ErrorType type, String errorMessage) {
        mAttemptsLeft = 0;

        notifyError(type, errorMessage);
    }

    protected void notifyErrorNoRetry(String errorMessage) {
        mAttemptsLeft = 0;
        notifyError(errorMessage);
    }

    protected void notifyWifiConnectionFailedError(String errorMessage) {
        mAttemptsLeft = 0;

        notifyError(ErrorType.CAMERA_WIFI_CONFIGURATION_FAILED, errorMessage);
    }

    protected void notifyUnsupportedFWError(String errorMessage) {
        mAttemptsLeft = 0;

        notifyError(ErrorType.UNSUPPORTED_FW, errorMessage);
    }

    protected void notifyTooLowBattery(String errorMessage) {
        mAttemptsLeft = 0;
        notifyError(ErrorType.CAMERA_TOO_LOW_BATTERY, errorMessage);

    }

    protected void notifyPowerConnectionRequired(String errorMessage) {
        mAttemptsLeft = 0;
        notifyError(ErrorType.CAMERA_POWER_CONNECTION_REQUIRED, errorMessage);

    }

    /**
     * The camera name is passed through as given; the no-argument version passes null.
     */
    protected synchronized void notifySuccess(String camName) {
        cancelTimer();

        if (mDelegate == null)
            return;

        mDelegate.onSuccess(camName);
        mDelegate = null;
    }

    protected synchronized void notifySuccess() {
        notifySuccess(null);
    }

    protected abstract void processResponse(String response);

    /**
     * Exceptions of type s_2 are logged and swallowed. The timer keeps running, so a reply that
     * cannot be used ends in a timeout and a retry.
     */
    public final void onCharacteristicReadFinished(String response) {
        try {
            processResponse(response);
        }  catch (s_2 e) {
            a_2.e(getClass().getSimpleName()).d(e);
            a_2.e(getClass().getSimpleName()).c("Got invalid json response.");
        }
    }

    /**
     * Cancels first so at most one timeout is ever pending; subclasses can call this to extend the
     * wait.
     */
    protected void rescheduleTimeout(int timeoutSec) {
        cancelTimer();
        handler.sendEmptyMessageDelayed(HandlerMessage.TIME_OUT.ordinal(), TimeUnit.SECONDS.toMillis(timeoutSec));
    }

    /**
     * Silences the command by dropping the timer and the delegate; the gatt is not touched.
     */
    public synchronized void stop() {
        cancelTimer();
        mDelegate = null;
    }

    private void cancelTimer() {
        handler.removeMessages(HandlerMessage.TIME_OUT.ordinal());
    }

    /**
     * CompositeCommand uses this to send a child's results to itself.
     */
    protected void setDelegate(OnResult delegate) {
        mDelegate = delegate;
    }

    /**
     * A scan result ends the command like a success and clears the delegate.
     */
    protected synchronized void notifyWifiScanResultReceived(List<WifiAP> pListAP) {
        cancelTimer();

        if (mDelegate == null)
            return;

        mDelegate.onWiFiScanResultReceived(pListAP);

        mDelegate = null;
    }

    public interface OnResult {
        public void onSuccess(String name);

        public void onWiFiScanResultReceived(List<WifiAP> listAP);

        public void onError(ErrorType type, String message);
    }
}
