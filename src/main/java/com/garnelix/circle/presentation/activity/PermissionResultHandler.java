/*
 * Receives the answer to the permission request that PermissionRequestTask starts and moves setup
 * forward. It reads the request code, the weak activity reference and the strong activity
 * reference from the task it was built with. When permission is granted it either starts
 * onboarding or restarts a BLE scan through the activity's setup service. When it is denied it
 * shows the dialog that leads to the app's permission settings.
 */
package com.garnelix.circle.presentation.activity;

import android.content.pm.PackageManager;

import com.garnelix.circle.data.network.accessory.SetupService.SetupService;

import app.camera.removal.FirmwareUpdateView;
import logging.Logger2;

class PermissionResultHandler implements PermissionHandler.PermissionCallback {
    private final PermissionRequestTask task;

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, FirmwareUpdateView.UpdatePermissions permissionActivity) {
        if (requestCode != task.requestCode) {
            Logger2.getLogger(this.getClass().getSimpleName()).warn("Got not requested permission response, impossible");
            return;
        }

        SetupActivity activity = (SetupActivity) task.activityRef.get();
        if (activity == null)
        {
            Logger2.getLogger(this.getClass().getSimpleName()).warn("UI element is destroyed, impossible");
            return;
        }

        // Only the first entry is checked, and an empty array counts as denied. On Android 12 and
        // newer that entry is the BLUETOOTH_CONNECT result; on older versions it is
        // ACCESS_FINE_LOCATION.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (granted == true) {
            Logger2.getLogger(this.getClass().getSimpleName()).warn("UI element is destroyed, impossible");

            // The service may not be bound yet. Nothing happens here then, and onServiceConnected
            // starts onboarding itself once the step is NONE.
            if (task.activity.setupService == null) {
                return;
            }

            // A NONE step means onboarding has not begun, so it is started. Otherwise a scan is
            // restarted, but only once a circle type has been chosen; if neither holds, nothing
            // happens.
            if (task.activity.setupService.getSetupStatus().step == SetupService.StepType.NONE) {
                task.activity.startOnBoarding();
            } else if (task.activity.setupService.getSetupStatus().circleType != null) {
                activity.startBleScan(true);
            }
        } else {
            activity.showLocationPermissionDialog(permissionActivity);
        }
    }

    PermissionResultHandler(PermissionRequestTask task) {
        this.task = task;
    }
}
