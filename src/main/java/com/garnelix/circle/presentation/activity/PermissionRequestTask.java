/*
 * Runnable that SetupActivity posts with a delay to ask for the runtime permissions that BLE setup
 * needs, and that hands the answer to a PermissionResultHandler built on this task.
 */
package com.garnelix.circle.presentation.activity;

import android.Manifest;
import android.os.Build;

import java.lang.ref.WeakReference;

class PermissionRequestTask implements Runnable {
    final SetupActivity activity;
    final WeakReference activityRef;
    final int requestCode;

    @Override
    public void run() {
        SetupActivity activity = (SetupActivity)activityRef.get();
        // The task runs after a delay, so the activity may have been collected, be finishing or be
        // destroyed by then. In that case no request is made.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        //Android 12 and newer also need the bluetooth and notification permissions
        activity.requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this.requestCode, new PermissionResultHandler(this));
    }

    PermissionRequestTask(SetupActivity activity, WeakReference activityRef, int requestCode) {
        super();
        this.activity = activity;
        this.activityRef = activityRef;
        this.requestCode = requestCode;
    }
}
