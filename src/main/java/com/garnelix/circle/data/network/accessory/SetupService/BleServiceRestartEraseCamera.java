/*
 * Reboots a BLE camera, with a factory reset if requested, and reports SUCCESS or FAILED. When a
 * reset is requested for a known accessoryId, it may first silently delete an account and
 * accessory on the server. The reboot result comes back through onSuccess and onFailure, because
 * the state registers itself as the camera's operation listener. stop cancels any camera operation
 * still running.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accounting.AccountManager;

import logging.Logger2;

public class BleServiceRestartEraseCamera extends SetupServiceBaseState<BleServiceRestartEraseCamera.BleServiceRestartEraseCameraStatus> implements BleCameraPeripheral.OperationListener {
    final String TAG = this.getClass().getName();
    public enum BleServiceRestartEraseCameraStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED
    }
    private boolean isCameraAdding;
    private BleCameraPeripheral camera;
    private boolean restoreFactoryDefaults;
    private boolean isCameraBelongsToExistingAccount;
    private String accessoryId;

    /**
     * The isCameraBelongToCurrentCamera argument is stored as isCameraBelongsToExistingAccount.
     */
    public BleServiceRestartEraseCamera(SetupService.StepType type, BleCameraPeripheral camera, boolean restoreFactoryDefaults, boolean isCameraAdding, boolean isCameraBelongToCurrentCamera, String accessoryId, StateStatusObserver observer) {
        super(type, observer, BleServiceRestartEraseCameraStatus.NONE, BleServiceRestartEraseCameraStatus.STARTED);
        this.camera = camera;
        this.accessoryId = accessoryId;
        this.restoreFactoryDefaults = restoreFactoryDefaults;
        this.isCameraAdding = isCameraAdding;
        this.isCameraBelongsToExistingAccount = isCameraBelongToCurrentCamera;
    }

    /**
     * Nothing is deleted while a camera is being added. Otherwise the current account is always
     * deleted using its own id and token, and the accessory is also deleted only if the camera
     * does not belong to an existing account.
     */
    private void silentlyRemoveAutoGenAccountAndAccessory() {
        AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();
        AccessoryManager accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
        if (!isCameraAdding) {
            if (!isCameraBelongsToExistingAccount)
                accessoryManager.deleteAccessorySilently(accessoryId);
            accountManager.deleteAccountSilently(accountManager.getAccountID(), accountManager.getAuthenticationToken());
        }
    }

    @Override
    protected void execute() {
        // This cleanup runs before the camera checks, so it happens even when the camera is null
        // or disconnected and the state then reports SUCCESS or FAILED.
        if (restoreFactoryDefaults && accessoryId != null) {
            silentlyRemoveAutoGenAccountAndAccessory();
        }
        // Having no camera to reboot counts as success rather than failure.
        if (camera == null) {
            statusChanged(new StateStatusWithPayload<>(BleServiceRestartEraseCameraStatus.SUCCESS));
            return;
        }
        // Check If device disconnected
        if (!camera.isConnected()) {
            Logger2.withTag(getClass().getSimpleName()).log("Camera is disconnected, no way to erase it");
            statusChanged(new StateStatusWithPayload<>(BleServiceRestartEraseCameraStatus.FAILED));
        } else {
            // The restoreFactoryDefaults flag decides between a plain reboot and an erase. No
            // status is reported here; the listener callbacks report it.
            this.camera.reboot(restoreFactoryDefaults, this);
        }
    }

    @Override
    public void onFailure(ErrorType errorType, String s) {
        Logger2.withTag(getClass().getSimpleName()).log("Failed to erase camera");
        statusChanged(new StateStatusWithPayload<>(BleServiceRestartEraseCameraStatus.FAILED));
    }

    @Override
    public void stop() {
        super.stop();
        if (camera != null)
            camera.cancelOperation();
    }

    @Override
    public void onSuccess(Object object) {
        statusChanged(new StateStatusWithPayload<>(BleServiceRestartEraseCameraStatus.SUCCESS));
    }
}
