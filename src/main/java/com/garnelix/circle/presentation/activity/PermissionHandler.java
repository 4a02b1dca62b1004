/*
 * Contract between a screen and its host for runtime permissions. Callers derive a request code
 * with requestCodeOf, check one permission with isGranted, and pass a PermissionCallback to
 * requestPermissions. The callback gets the outcome together with a
 * FirmwareUpdateView.UpdatePermissions object.
 */
package com.garnelix.circle.presentation.activity;

import androidx.annotation.NonNull;

import app.camera.removal.FirmwareUpdateView;

public interface PermissionHandler {
    interface PermissionCallback {
        void onPermissionsResult(
                int requestCode,
                @NonNull String[] permissions,
                @NonNull int[] grantResults,
                FirmwareUpdateView.UpdatePermissions updatePermissions
        );
    }

    int requestCodeOf(Object requester);
    boolean isGranted(String permission);

    void requestPermissions(
            @NonNull String[] permissions,
            int requestCode,
            PermissionCallback callback
    );
}
