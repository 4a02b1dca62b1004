/*
 * Wraps another command and reports success only after both the wrapped command has succeeded and
 * a success event has arrived, in either order. Every message goes to processResponse. That method
 * treats the message as a success event or a fail event. Otherwise it forwards the message to the
 * wrapped command until that command succeeds. The wrapped command reports back through this
 * class's OnResult methods, and two flags hold the shared state.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import java.util.List;

class EventListener extends RequestCommand implements BaseCommand.OnResult {

    private static final String TAG = "EventListener";

    private boolean mIsEventTriggered = false;
    private boolean mIsWrappedCommandCompletedSuccessfuly = false;
    private final BaseCommand mWrappedCommand;

    private String[] mSuccessEvents;
    private String[] mFailEvents;


    public EventListener(String[] successEvents, String[] failEvents, BaseCommand commandToMonitor, BleCameraPeripheral.CameraGatt gatt, int timeoutSec) {
        super(gatt, timeoutSec, null);
        mSuccessEvents = successEvents;
        mFailEvents = failEvents;
        mWrappedCommand = commandToMonitor;
        // With no wrapped command this starts true, so the first success event alone ends the
        // command.
        mIsWrappedCommandCompletedSuccessfuly = mWrappedCommand == null;
    }

    private boolean isInList(String responseName, String[] events) {
        if (events != null) {
            for (String e : events) {
                if (TextUtils.equals(e, responseName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void execute() {
        if (mWrappedCommand != null) {
            // Becoming the delegate routes the wrapped command's results into onSuccess and
            // onError below.
            mWrappedCommand.setDelegate(this);
            mWrappedCommand.execute();
        }
    }

    @Override
    public void onSuccess(String payload) {
        // If the event came first, success is reported now with the wrapped command's payload.
        // Otherwise only the flag is set, and processResponse reports when the event arrives.
        if (mIsEventTriggered) {
            notifySuccess(payload);
        }
        mIsWrappedCommandCompletedSuccessfuly = true;
    }

    @Override
    public void onError(ErrorType type, String description) {
        // An error from the wrapped command ends this listener with the same type and description.
        notifyError(type, description);
    }

    @Override
    public void onWiFiScanResultReceived(List<WifiAP> wifiAPList) {
        String msg = "// NOTE, jdoe: EventListener does not support this callback. If you really need one then implement it correctly";

        // Scan results are not supported here, so receiving them ends the listener without retry.
        notifyErrorNoRetry(msg);
    }

    @Override
    protected void processResponse(String message) {
        SubscribeEventCommand.EventResponse response = mConverter.fromJson(message, SubscribeEventCommand.EventResponse.class);

        if (response != null) {
            if (isSuccessEvent(response.name)) {
                if (mIsWrappedCommandCompletedSuccessfuly) {
                    notifySuccess();
                }
                mIsEventTriggered = true;

            } else if (isFailEvent(response.name)) {
                // A fail event ends the command without retry, whatever state the wrapped command
                // is in.
                notifyErrorNoRetry(response.name + " received.");

            } else if (mWrappedCommand != null) {
                // Once the wrapped command has succeeded, further non-event messages are dropped.
                if (!mIsWrappedCommandCompletedSuccessfuly) {
                    mWrappedCommand.processResponse(message);
                }
            }
        }
    }

    private boolean isSuccessEvent(String name) {
        return isInList(name, mSuccessEvents);
    }

    private boolean isFailEvent(String name) {
        return isInList(name, mFailEvents);
    }
}
