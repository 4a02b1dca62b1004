/*
 * Serialises runtime-permission requests. requestPermissions records each callback and permission
 * array under its request code, but asks the system only when that entry is the only one pending;
 * the rest wait in insertion order. When the system answers, onRequestPermissionsResult re-reads
 * each permission's actual state, removes the entry, calls its callback with dialogHelper, and
 * then issues the oldest queued request. Both maps are guarded by locking pendingCallbacks, while
 * the static pendingRequests counter, shared by all instances, backs hasPendingRequests.
 */
package com.garnelix.circle.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import logging.Logger2;
import permission.PermissionCheck;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionActivity extends BaseActivity implements PermissionHandler {
    private static final String tag = BaseActivity.class.getSimpleName();
    /**
     * Incremented for each system request and decremented for each removed entry; reset to 0 when
     * a result arrives with nothing recorded.
     */
    private static int pendingRequests = 0;
    public final Map<Integer, PermissionCallback> pendingCallbacks =
            new HashMap<>();
    /**
     * Insertion order makes the first key the earliest request still waiting.
     */
    private final Map<Integer, String[]> pendingPermissions = new LinkedHashMap<>();

    private void removeRequest(int requestCode) {
        pendingCallbacks.remove(requestCode);
        pendingPermissions.remove(requestCode);
        pendingRequests--;
    }

    private void requestPermissionsNow(
            @NonNull AppCompatActivity activity,
            @NonNull String[] permissions,
            int requestCode
    ) {
        pendingRequests++;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 7) {
            onSettingsResult(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Subclass hook, called with true only when request code 7 returns RESULT_OK; it does nothing
     * by default.
     */
    protected void onSettingsResult(boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        Logger2.forTag(getClass().getSimpleName()).info("onRequestPermissionsResult %s %s", Arrays.toString(permissions), Arrays.toString(grantResults));
        synchronized (pendingCallbacks) {
            // Working copies, so the re-check below can overwrite grants without touching the
            // arrays passed in.
            final int[] grants = grantResults.clone();
            final String[] perms = permissions.clone();
            // No entry is recorded under any code, so the counter is zeroed and no callback runs.
            if (pendingCallbacks.isEmpty()) {
                pendingRequests = 0;
                Logger2.forTag(getClass().getSimpleName()).warning("Permission is requested in wrong way");
                return;
            }

            PermissionCallback cb = pendingCallbacks.get(requestCode);
            // An unknown code, or a null callback, still clears its entry and decrements the
            // counter; no callback runs.
            if (cb == null) {
                Logger2.forTag(getClass().getSimpleName()).warning("Permission requester is already null");
                removeRequest(requestCode);
                return;
            }

            // Re-check each permission instead of trusting the delivered results.
            for (int i = 0; i < perms.length; i++) {
                // PermissionCheck.check returns PackageManager grant codes, since isGranted
                // compares its result with PERMISSION_GRANTED.
                grants[i] = PermissionCheck.check(this, perms[i]);
            }

            // Removal comes first, so the callback runs with this request already gone from both
            // maps.
            removeRequest(requestCode);
            cb.onPermissionsResult(requestCode, perms, grants, dialogHelper);
            if(!pendingPermissions.isEmpty()){
                // The queue head stays in both maps until its own result arrives.
                int nextCode = pendingPermissions.keySet().iterator().next();
                requestPermissionsNow(this, pendingPermissions.get(nextCode), nextCode);
            }
        }
    }

    @Override
    public int requestCodeOf(Object requester) {
        // Keeps the low eight bits of the hash, so codes fall in 0 to 255; a hash of 0x1234 gives
        // 0x34 = 52. Different requesters can get the same code and then share one map entry.
        return requester.hashCode() & 0xFF;
    }

    @Override
    public boolean isGranted(String permission) {
        return PermissionCheck.check(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(
            @NonNull String[] permissions,
            int requestCode,
            PermissionCallback callback
    ) {
        Logger2.forTag(getClass().getSimpleName()).info("requestPermission %s", Arrays.toString(permissions));
        synchronized (pendingCallbacks) {
            // Putting a code that is already present replaces its callback and permissions.
            pendingCallbacks.put(requestCode, callback);
            pendingPermissions.put(requestCode, permissions);
            // Only the first outstanding entry goes to the system now. With 52 already waiting,
            // adding 17 makes the size 2, so 17 waits for 52's result.
            if (pendingCallbacks.size() == 1) {
                requestPermissionsNow(this, permissions, requestCode);
            }
        }
    }

    protected boolean hasPendingRequests() {
        // Counts requests across all PermissionActivity instances, not just this one.
        return pendingRequests > 0;
    }
}
