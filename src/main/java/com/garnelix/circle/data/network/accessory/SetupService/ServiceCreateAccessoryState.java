/*
 * Creates the accessory record on the server through PairingAccessoryManager when a camera is
 * being added. The state serves as its own result callback. On success it records an analytics
 * event and emits SUCCESS with the created accessory as the payload, and on error it emits FAILED.
 * stop cancels the pending request.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.CreateAccessoryParams;
import com.garnelix.circle.data.network.accessory.CreatedAccessoryPayload;
import com.garnelix.circle.data.network.accessory.PairingAccessoryManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import analytics.Analytics2;

public class ServiceCreateAccessoryState extends SetupServiceBaseState<ServiceCreateAccessoryState.ServiceCreateAccessoryStatus> implements LogiResultCallback<CreatedAccessoryPayload> {
    final String TAG = this.getClass().getName();

    private PairingAccessoryManager pairingAccessoryManager = new PairingAccessoryManager();

    private CreateAccessoryParams params;
    private boolean isAddingCamera;
    private CancelableRequest mRequest;

    public enum ServiceCreateAccessoryStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED
    }

    public ServiceCreateAccessoryState(SetupService.StepType type, CreateAccessoryParams params, boolean isAddingCamera, StateStatusObserver observer) {
        super(type, observer, ServiceCreateAccessoryStatus.NONE, ServiceCreateAccessoryStatus.STARTED);
        this.params = params;
        this.isAddingCamera = isAddingCamera;
    }

    @Override
    protected void execute() {
        // When isAddingCamera is false, no request is sent, so this state emits no result status
        // of its own and mRequest stays null.
        if (isAddingCamera) {
            mRequest = pairingAccessoryManager.createAccessory(params, this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // The request is cancelled after the base stop, using the request object that was stored
        // when createAccessory was called.
        CancelableRequest.cancel(mRequest);
    }

    @Override
    public boolean onError(LogiError error) {
        statusChanged(new StateStatusWithPayload<>(ServiceCreateAccessoryStatus.FAILED));
        return true;
    }

    @Override
    public void onSuccess(CreatedAccessoryPayload createdAccessory) {
        // The analytics event uses the id of the newly created accessory before the status goes
        // out.
        Analytics2.onAccessoryCreated(createdAccessory.id);
        StateStatusWithPayload statusWithPayload = new StateStatusWithPayload<>(ServiceCreateAccessoryStatus.SUCCESS);
        statusWithPayload.setPayload(createdAccessory);
        statusChanged(statusWithPayload);
    }
}
