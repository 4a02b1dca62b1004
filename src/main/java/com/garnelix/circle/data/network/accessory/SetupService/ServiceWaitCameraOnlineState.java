/*
 * Waits after accessory creation until the camera answers a GetConfiguration command and the
 * server reports it connected, then reports SUCCESS with the Accessory as payload, or FAILED. All
 * work is scheduled on this Handler: execute posts the first poll, a back-stop that ends the wait
 * and, for a force-update payload, three phase reports at fixed offsets. A poll that does not
 * succeed is reposted after ACTION_RETRY_DELAY until actionRetryCounter runs out or the back-stop
 * fires. start must set the counters and timeout before super.start runs execute, and the terminal
 * handlers clear the whole queue so no later callback fires.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CreatedAccessoryPayload;
import com.garnelix.circle.data.network.accessory.SetupGetConfigurationCommandCallback;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.GetConfiguration;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import logging.Logger2;

public class ServiceWaitCameraOnlineState extends SetupServiceBaseState<ServiceWaitCameraOnlineState.Status> {
    final String TAG = getClass().getName();
    private static int RETRY_GET_CONFIGURATION_ACTION_NUMBER = 5;
    private static int FFW_FIRST_PHASE_TIMEOUT = 1;
    /**
     * Delays in milliseconds from execute. The phase reports fire at 1 ms, 290,000 ms and 590,000
     * ms.
     */
    private static int FFW_SECOND_PHASE_TIMEOUT = 5*58 * 1000;
    private static int FFW_THIRD_PHASE_TIMEOUT = 10*59 * 1000;
    private static final int ACTION_RETRY_DELAY = 30*1000;
    private static final int MIN_DELAY = 1;

    private static final int FORCE_UPDATE_DELAY = 120 * 1000;
    private static final int GET_ACCESSORY_ACTION_TIMEOUT = 120 * 1000;
    private static final int GET_ACCESSORY_ACTION_FFW_TIMEOUT = 1800 * 1000;

    public enum Status {
        NONE, STARTED,
        FFW_UPDATE_FIRST_PHASE,
        FFW_UPDATE_SECOND_PHASE,
        FFW_UPDATE_THIRD_PHASE,
        SUCCESS, FAILED
    }

    /**
     * Starts at 120,000 ms; start raises it to 1,800,000 ms for a force-update payload.
     */
    int getAccessoryActionTimeout = GET_ACCESSORY_ACTION_TIMEOUT;
    private String getAccessoryActionId;
    private AccessoryManager accessoryManager;
    private CreatedAccessoryPayload accessoryPayload;
    private int actionRetryCounter = RETRY_GET_CONFIGURATION_ACTION_NUMBER;
    private int startPollingDelay = MIN_DELAY;
    private CancelableRequest getConfigurationRequest;

    ServiceWaitCameraOnlineState(SetupService.StepType stepType,
                                 CreatedAccessoryPayload accessoryPayload, StateStatusObserver listener) {
        super(stepType, listener, Status.NONE, Status.STARTED);
        this.accessoryManager = new AccessoryManager();
        this.accessoryPayload = accessoryPayload;
    }

    /**
     * Publishes one fixed status when run; execute posts these for the phase reports.
     */
    private class StatusReporter implements Runnable {
        private Status status;

        StatusReporter(Status status) {
            this.status = status;
        }

        @Override
        public void run() {
            ServiceWaitCameraOnlineState.this.statusChanged(new StateStatusWithPayload<>(status));
        }
    }

    private Runnable getAccessoryAction = new Runnable() {
        @Override
        public void run() {
            Logger2.tag(ServiceWaitCameraOnlineState.this.getClass().getSimpleName()).i("getAccessoryAction#run ");
            // Each run issues one GetConfiguration command and keeps its id so the back-stop and
            // stop can cancel it.
            getAccessoryActionId = accessoryManager.executeCommand(accessoryPayload.id, new GetConfiguration(),
                    new SetupGetConfigurationCommandCallback(new SetupGetConfigurationCommandCallback.NotConnectedCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.tag(ServiceWaitCameraOnlineState.this.getClass().getSimpleName()).i("getAccessoryAction#run: onSuccess ");
                            getAccessoryActionId = null;
                            // The command answered, so the overall deadline is no longer needed;
                            // the connection check in onActionSuccess reports the final status.
                            removeCallbacks(getAccessoryBackStop);
                            onActionSuccess();
                        }

                        @Override
                        public void onFail() {
                            Logger2.tag(ServiceWaitCameraOnlineState.this.getClass().getSimpleName()).i("getAccessoryAction#run: onFail ");
                            getAccessoryActionId = null;
                            removeCallbacks(getAccessoryBackStop);
                            retryGetAccessoryAction();

                        }

                        @Override
                        public void onNotConnected() {
                            Logger2.tag(ServiceWaitCameraOnlineState.this.getClass().getSimpleName()).i("getAccessoryAction#run: onNotConnected ");
                            // Unlike onSuccess and onFail, this branch leaves the back-stop posted
                            // and the command id set, so the overall deadline still applies while
                            // retries continue.
                            retryGetAccessoryAction();
                        }
                    }));
            // Counted when the command is issued, not when it fails. Starting from 5, the fifth
            // run leaves 0, and the next retryGetAccessoryAction reports FAILED.
            actionRetryCounter--;
        }
    };

    private Runnable getAccessoryBackStop = new Runnable() {
        @Override
        public void run() {
            Logger2.tag(ServiceWaitCameraOnlineState.this.getClass().getSimpleName()).i("getAccessoryBackStop#run");
            // Clears the pending poll and phase reports before cancelling the in-flight command
            // and failing.
            removeCallbacksAndMessages(null);
            accessoryManager.cancelCommand(getAccessoryActionId);
            onFail();
        }
    };

    private void onActionSuccess() {
        // Cancels any earlier lookup so that only the latest answer reaches onFail or onOnline.
        CancelableRequest.cancel(getConfigurationRequest);

        Logger2.tag(getClass().getSimpleName()).i("onActionSuccess ");
        getConfigurationRequest = accessoryManager.getAccessoryById(accessoryPayload.id, new LogiResultCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory result) {
                // A null result is treated the same as a disconnected accessory.
                if (result == null || !result.isConnected()) {
                    Logger2.tag(getClass().getSimpleName()).i("onActionSuccess, isConnected %s", result != null ? result.isConnected : "accessory == null");
                    onFail();
                } else {
                    onOnline(result);
                }
            }

            @Override
            public boolean onError(LogiError error) {
                onFail();
                return true;
            }
        });
    }

    private void onFail() {
        Logger2.tag(getClass().getSimpleName()).i("onFail ");
        // Clearing the queue stops the back-stop, a pending poll and any unsent phase reports from
        // firing after the final status.
        removeCallbacksAndMessages(null);
        stateStatus = new StateStatusWithPayload<>(Status.FAILED);
        statusChanged(stateStatus);
    }

    private void onOnline(Accessory accessory) {
        Logger2.tag(getClass().getSimpleName()).i("onOnline ");
        removeCallbacksAndMessages(null);
        stateStatus = new StateStatusWithPayload<>(Status.SUCCESS);
        stateStatus.setPayload(accessory);
        statusChanged(stateStatus);
    }

    private void retryGetAccessoryAction() {
        Logger2.tag(getClass().getSimpleName()).i("retryGetAccessoryAction " + actionRetryCounter);
        // Reposts after 30,000 ms while attempts remain. The back-stop can still end the wait
        // first, at 120,000 ms in the normal case.
        if (actionRetryCounter > 0) {
            postDelayed(getAccessoryAction, ACTION_RETRY_DELAY);
        } else {
            onFail();
        }
    }

    @Override
    protected void execute() {
        Logger2.tag(getClass().getSimpleName()).i("execute ");
        if (accessoryPayload.isForceUpdate()) {
            postDelayed(new StatusReporter(Status.FFW_UPDATE_FIRST_PHASE), FFW_FIRST_PHASE_TIMEOUT);
            postDelayed(new StatusReporter(Status.FFW_UPDATE_SECOND_PHASE), FFW_SECOND_PHASE_TIMEOUT);
            postDelayed(new StatusReporter(Status.FFW_UPDATE_THIRD_PHASE), FFW_THIRD_PHASE_TIMEOUT);
        }
        // The back-stop bounds the whole wait, counted from execute, however many polls remain.
        postDelayed(getAccessoryBackStop, getAccessoryActionTimeout);
        postDelayed(getAccessoryAction, startPollingDelay);
    }

    @Override
    public void start() {
        Logger2.tag(getClass().getSimpleName()).i("start ");
        startPollingDelay = MIN_DELAY;
        actionRetryCounter = RETRY_GET_CONFIGURATION_ACTION_NUMBER;
        // Worked values for a force-update payload: the first poll comes after 1 + 120,000 =
        // 120,001 ms, the deadline is 1,800,000 ms, and there are 5 + 5 = 10 poll attempts.
        if (accessoryPayload.isForceUpdate()) {
            startPollingDelay += FORCE_UPDATE_DELAY;
            getAccessoryActionTimeout = GET_ACCESSORY_ACTION_FFW_TIMEOUT;
            actionRetryCounter += RETRY_GET_CONFIGURATION_ACTION_NUMBER;
        }
        super.start();
    }

    @Override
    public void stop() {
        Logger2.tag(getClass().getSimpleName()).i("stop ");
        // Only a command still in flight is cancelled, since the success and fail branches clear
        // the id.
        if (getAccessoryActionId != null) {
            accessoryManager.cancelCommand(getAccessoryActionId);
        }
        removeCallbacksAndMessages(null);
        super.stop();
    }
}
