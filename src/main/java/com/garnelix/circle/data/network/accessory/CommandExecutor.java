/*
 * Sends one command to an accessory and follows its progress. execCommand posts the command
 * through AccessoryManager. The action id from that reply is then polled until the state is Failed
 * or Complete, and every state is passed to the callback. A null callback means fire and forget:
 * the executor ends right after the send succeeds. cancel ends the run, tells the manager the id
 * is done and drops the callback, after which late responses are ignored.
 */
package com.garnelix.circle.data.network.accessory;

import android.os.Handler;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.comands.AccessoryCommand;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import logging.Logger2;

public class CommandExecutor {
    private String mAccessoryID;
    private String mActionID;

    private boolean executeWithoutNotification;

    /**
     * The request in flight, first the send and then each state poll, so cancel can stop whichever
     * is current.
     */
    private CancelableRequest mPendingRequest;
    private CommandStateCallback mCallback;

    /**
     * Delay in milliseconds between one state response and the next poll.
     */
    public static final int UPDATE_TIME_INTERVAL = 1000;
    private Handler mPollHandler = new Handler();
    private AccessoryManager mAccessoryManager;

    /**
     * The id the manager knows this executor by; it is passed back in onCommandEnd.
     */
    private String id;

    public interface CommandStateCallback extends LogiErrorCallback {
        void onStateChanged(CommandStateResponse state);
    }

    CommandExecutor(AccessoryManager accessoryManager, String id) {
        this.mAccessoryManager = accessoryManager;
        this.id = id;
    }

    public void cancel() {
        Logger2.forTag(getClass().getSimpleName()).info("cancel: %s", id);
        // Runs on every end path, whether success, failure or an explicit cancel, so the manager
        // hears of each run's end.
        if (mAccessoryManager != null && id != null) {
            mAccessoryManager.onCommandEnd(id);
        }
        if (mPendingRequest != null) {
            mPendingRequest.cancel();
            mPendingRequest = null;
        }

        // Removes a poll that was scheduled but has not run yet.
        mPollHandler.removeCallbacksAndMessages(null);
        mCallback = null;
    }

    public void execCommand(String accessoryID, AccessoryCommand command, CommandStateCallback callback) {
        Logger2.forTag(getClass().getSimpleName()).info("execCommand: %s, command: %s", accessoryID, command.type);
        mCallback = callback;
        mAccessoryID = accessoryID;
        executeWithoutNotification = callback == null;
        mPendingRequest = (mAccessoryManager.sendCommand(accessoryID, command, new SendCommandCallback()));
    }

    private void pollResult() {
        mPendingRequest = mAccessoryManager.getCommandState(mAccessoryID, mActionID, new GetCommandStateCallback());
    }

    private class SendCommandCallback implements LogiResultCallback<String> {

        @Override
        public boolean onError(LogiError error) {
            Logger2.forTag(getClass().getSimpleName()).info("onError, %s %s", (mCallback != null), error);
            if (mCallback == null) {
                return true;
            }
            // Kept in a local because cancel clears mCallback before the error is passed on.
            CommandStateCallback callback = mCallback;
            cancel();
            return callback.onError(error);
        }

        @Override
        public void onSuccess(String object) {
            Logger2.forTag(getClass().getSimpleName()).info("onSuccess, %s, act_id: %s", (mCallback != null), object);
            // Stored before polling because every pollResult call sends this action id.
            mActionID = object;

            if (executeWithoutNotification) {
                cancel();
            } else {
                pollResult();
            }
        }
    }

    private class GetCommandStateCallback implements LogiResultCallback<CommandStateResponse> {

        @Override
        public boolean onError(LogiError error) {
            Logger2.forTag(getClass().getSimpleName()).info("onError, %s %s", (mCallback != null), error);
            if (mCallback == null) {
                return true;
            }
            CommandStateCallback callback = mCallback;
            cancel();
            return callback.onError(error);
        }

        @Override
        public void onSuccess(CommandStateResponse object) {
            Logger2.forTag(getClass().getSimpleName()).info("onSuccess, %s, state: %s", (mCallback != null), object);
            if (mCallback == null) {
                return;
            }

            mCallback.onStateChanged(object);

            CommandStateResponse.State state = object.state;
            if (state == CommandStateResponse.State.Failed || state == CommandStateResponse.State.Complete) {
                cancel();
            } else {
                // The next poll is scheduled only after a response, so requests never overlap; a
                // command that reaches Complete on the third poll waits about two seconds in
                // total, plus request times.
                mPollHandler.postDelayed(() -> {
                    // Guards against a run that has already ended by the time the delay expires.
                    if (mCallback == null) {
                        return;
                    }

                    pollResult();
                }, UPDATE_TIME_INTERVAL);
            }
        }
    }
}
