/*
 * Applies a prepared default configuration to one accessory and reports STARTED, then SUCCESS or
 * FAIL, to the observer held by SetupServiceBaseState. start resets the retry budget, and the base
 * class then calls execute, which sends the configuration through AccessoryManager. When an action
 * id comes back, a GetConfiguration command runs, and its final command state decides the outcome.
 * A failed send is retried through this Handler's own queue with a REPEAT message. mRequest and
 * cmdId hold whichever request or command is in flight, so stop can cancel both.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.os.Message;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CommandExecutor;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.comands.GetConfiguration;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;

import logging.Logger2;

public class ServiceSetCameraPropertiesState extends SetupServiceBaseState<ServiceSetCameraPropertiesState.Status> {
    final String TAG = getClass().getName();

    /**
     * Number of extra sends allowed after the first failure. With 1, a first error schedules one
     * resend and a second error reports FAIL.
     */
    private static final int CAMERA_CONFIRMATION_RETRY_ATTEMPTS = 1;

    public enum Status {
        NONE, STARTED, SUCCESS, FAIL
    }

    enum HandlerMessage {
        REPEAT
    }

    private String accessoryId;
    private Configuration defaultConfiguration;
    private int attemptsLeft = CAMERA_CONFIRMATION_RETRY_ATTEMPTS;
    private AccessoryManager mAccessoryManager = new AccessoryManager();
    private CancelableRequest mRequest;
    private String cmdId;

    private Status successStatus;
    private Status failStatus;

    private ServiceSetCameraPropertiesState(SetupService.StepType stepType, String accessoryId, Configuration defaultConfiguration,
                                            StateStatusObserver listener, Status initStatus, Status successStatus, Status failStatus) {

        super(stepType, listener, Status.NONE, initStatus);
        this.accessoryId = accessoryId;
        this.defaultConfiguration = defaultConfiguration;
        this.successStatus = successStatus;
        this.failStatus = failStatus;
    }

    static SetupServiceBaseState<ServiceSetCameraPropertiesState.Status> newInstance(String accessoryId,
                                                                                     Configuration defaultConfiguration, StateStatusObserver listener) {
        return new ServiceSetCameraPropertiesState(SetupService.StepType.SERVICE_SET_CAMERA_DEFAULTS,
                accessoryId, defaultConfiguration,
                listener, Status.STARTED, Status.SUCCESS, Status.FAIL);
    }

    @Override
    protected void execute() {
        // The returned request is kept in mRequest so stop can cancel it, and each retry replaces
        // it.
        mRequest = mAccessoryManager.putConfiguration(accessoryId, defaultConfiguration, new AccessoryManager.PutConfigurationCallback() {
            @Override
            public void onActionIdReceived(String actionIdKey) {
                Logger2.tag(getClass().getSimpleName()).i("onActionIdReceived: %s", actionIdKey);
                // The outcome comes from polling the command state, not from onSuccess, which only
                // logs.
                pollSettingsApplying();
            }

            @Override
            public void onSuccess(Void result) {
                Logger2.tag(getClass().getSimpleName()).i("Defaults were set successfully.");
            }

            @Override
            public boolean onError(LogiError error) {
                // Checked before decrementing. With attemptsLeft at 1, the first error drops it to
                // 0 and resends, and the next error finds 0 and fails.
                if (attemptsLeft == 0) {
                    statusChanged(new StateStatusWithPayload<>(failStatus));
                } else {
                    attemptsLeft--;
                    Logger2.tag(getClass().getSimpleName()).w("Failed to set defaults camera, retrying");
                    // The resend goes through handleMessage after 100 ms rather than calling
                    // execute directly. A stop in between clears the queue and so prevents it.
                    sendEmptyMessageDelayed(HandlerMessage.REPEAT.ordinal(), 100);
                }
                return true;
            }
        });

    }

    private void pollSettingsApplying() {
        GetConfiguration cmd = new GetConfiguration();
        CommandExecutor.CommandStateCallback callback = new PollSettingsApplyingCallback();

        // The command id is stored so stop can cancel a poll that has not finished.
        cmdId = mAccessoryManager.executeCommand(accessoryId, cmd, callback);
    }

    // region PollSettingsApplyingCallback
    class PollSettingsApplyingCallback implements CommandExecutor.CommandStateCallback {
        @Override
        public void onStateChanged(CommandStateResponse state) {
            // Only Complete and Failed end the step; any other command state is ignored while the
            // command keeps reporting.
            if (state.state == CommandStateResponse.State.Complete) {
                // Cleared so a later stop does not try to cancel a command that has already
                // finished.
                cmdId = null;
                Logger2.tag(getClass().getSimpleName()).i("Result polling: successfully");
                statusChanged(new StateStatusWithPayload<>(successStatus));
            } else if (state.state == CommandStateResponse.State.Failed) {
                cmdId = null;
                Logger2.tag(getClass().getSimpleName()).i("Result polling: failed: %s", state.state);
                statusChanged(new StateStatusWithPayload<>(failStatus));
            }

        }

        @Override
        public boolean onError(LogiError error) {
            cmdId = null;
            Logger2.tag(getClass().getSimpleName()).w("Result polling: error: %s", error);
            statusChanged(new StateStatusWithPayload<>(failStatus));

            return true;
        }
    }
    // endregion

    @Override
    public void handleMessage(Message msg) {
        // msg.what carries the HandlerMessage ordinal posted from onError.
        switch (HandlerMessage.values()[msg.what]) {
            case REPEAT:
                execute();
                break;
        }
    }

    @Override
    public void stop() {
        // Runs first, so pending REPEAT messages are removed and the observer is detached; any
        // status reported after this point goes unobserved.
        super.stop();
        mAccessoryManager.cancelCommand(cmdId);
        CancelableRequest.cancel(mRequest);
    }

    @Override
    public void start() {
        // Reset before super.start because super.start calls execute, so every run begins with the
        // full retry budget.
        attemptsLeft = CAMERA_CONFIRMATION_RETRY_ATTEMPTS;

        super.start();
    }
}
