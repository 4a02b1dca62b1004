/*
 * Sends manual recording commands (start, status and stop) for one accessory through a
 * ManualRecordingManager and reports each reply to a single registered Callback. Each command
 * first calls notifyStart, stores its CommandType in pendingCommand and keeps the returned
 * CancelableRequest. The reply arrives in onSuccess or onError, which pass it on and then clear
 * pendingCommand. Only one command is tracked at a time, so a new command overwrites
 * pendingCommand and currentRequest. Clients reach the instance through LocalBinder and must call
 * setCallback to receive results.
 */
package com.garnelix.circle.data.inner_services.manual_recording;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.recording.ManualRecordingManager;
import com.garnelix.circle.domain.model.recording.CommandType;
import com.garnelix.circle.domain.model.recording.ManualRecordingStatus;

import app.logging.LoggingService;

public class ManualRecordingService extends LoggingService implements LogiResultCallback<ManualRecordingStatus> {
    /**
     * Returned from every onBind, so all bound clients get the same LocalBinder and therefore this
     * same service instance.
     */
    private IBinder binder = new LocalBinder();
    private Callback callback;
    private final ManualRecordingManager recordingManager = new ManualRecordingManager();
    /**
     * Set by each command before its request is sent, and read in onSuccess to tell the callback
     * which command the status answers; it is null when no command is pending.
     */
    private CommandType pendingCommand = null;
    private CancelableRequest currentRequest;

    /**
     * Calls onCancelled on the current callback, if there is one, before each new command
     * overwrites pendingCommand and currentRequest.
     */
    private void notifyStart() {
        if (callback != null) {
            callback.onCancelled();
        }
    }

    public void startRecording(final String accessoryId, final String accountId, final int secondsDuration) {
        notifyStart();
        pendingCommand = CommandType.START_RECORDING;
        // The authentication token is read from the account manager on every call, and the result
        // callback is wrapped by getLogiResultSafeCb with this service as both arguments.
        currentRequest = recordingManager.executeStartRecording(accessoryId,
                accountId,
                CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken(),
                secondsDuration,
                LogiResultUtils.getLogiResultSafeCb(this, this));
    }

    public void requestStatus(final String accessoryId, final String accountId) {
        notifyStart();
        pendingCommand = CommandType.STATUS_RECORDING;
        currentRequest = recordingManager.executeStatusRecording(accessoryId,
                accountId,
                CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken(),
                LogiResultUtils.getLogiResultSafeCb(this, this));
    }

    public void stopRecording(final String accessoryId, final String accountId) {
        notifyStart();
        pendingCommand = CommandType.STOP_RECORDING;
        // Passes null in the position where startRecording passes the duration in seconds.
        currentRequest = recordingManager.executeStopRecording(accessoryId,
                accountId,
                CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken(),
                null,
                LogiResultUtils.getLogiResultSafeCb(this, this));
    }

    @Override
    public void onSuccess(ManualRecordingStatus manualRecordingStatus) {
        logger.Logger.tag(getClass().getSimpleName()).info("onSuccess, manualRecordingStatus= " + manualRecordingStatus);
        if (callback != null) {
            callback.onStatus(pendingCommand, manualRecordingStatus);
        }
        // Cleared only after the callback has run, so the callback still receives the command that
        // finished.
        pendingCommand = null;
    }

    @Override
    public boolean onError(LogiError logiError) {
        logger.Logger.tag(getClass().getSimpleName()).info("logiError= %s", logiError);
        if (callback != null) {
            // The client gets only the log message of the error, not the LogiError itself.
            callback.onFailure(logiError.getLogMessage());
        }
        pendingCommand = null;
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    public class LocalBinder extends Binder {
        public ManualRecordingService getService() {
            return ManualRecordingService.this;
        }
    }

    /**
     * Cancels the last started request, if any, and drops the callback, so later replies reach no
     * client until setCallback is called again; currentRequest keeps its old reference.
     */
    public void cancel() {
        if (currentRequest!=null) {
            currentRequest.cancel();
        }
        if (callback != null)
            callback = null;
    }

    public interface Callback {
        void onStatus(CommandType commandType, ManualRecordingStatus status);

        void onFailure(String errorMessage);

        void onCancelled();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
