/*
 * Walks the user through granting fine and then background location, showing a disclosure dialog
 * first and reporting success or failure to the callback stored by checkPermissions. The path
 * depends on the SDK level: on R and later, background access is asked for separately, with an
 * explanatory dialog when the system wants a rationale; on Q it is requested right after fine
 * access; below Q the fine grant alone decides. Requests go through the PermissionActivity passed
 * in, and denials show an error dialog while the activity is still alive.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.ActivityCompat;

import app.camera.removal.FirmwareUpdateView;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.PermissionActivity;
import com.garnelix.circle.presentation.activity.PermissionHandler;

import ke.a_2;

public class LocationPermissionHelper {

    public interface BackgroundPermissionCallback {
        void onResult(boolean success);
    }

    /**
     * Replaced on every checkPermissions call; notifyResult skips it when it is null.
     */
    private BackgroundPermissionCallback callback;

    private void checkBackgroundLocation(PermissionActivity activity) {
        // Only reached on R and later, where getBackgroundPermissionOptionLabel exists.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            String backgroundPermissionOptionLabel = activity.getPackageManager().getBackgroundPermissionOptionLabel().toString();
            showBackgroundDialog(activity, backgroundPermissionOptionLabel);
        } else {
            requestBackgroundPermissionDelayed(activity);
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so these delayed helpers must run on a
     * thread that has one, such as the main thread.
     */
    private void checkBackgroundLocationDelayed(PermissionActivity activity) { new Handler().postDelayed(() -> checkBackgroundLocation(activity), 100); }

    /**
     * Declining the explanation reports failure first, then shows the error only if the activity
     * still exists.
     */
    private void onBackgroundDialogNegative(PermissionActivity activity, DialogInterface d, int w) {
        notifyResult(false);
        if (activity != null && !activity.isDestroyed()) {
            showLocationDisabledError(activity);
        }
    }

    private void onBackgroundDialogPositive(PermissionActivity activity, DialogInterface d, int w) {
        requestBackgroundPermissionDelayed(activity);
    }

    private void onBackgroundPermissionResult(PermissionActivity activity, int requestCode, String[] permissionsResult, int[] grantResults, FirmwareUpdateView.UpdatePermissions permissions) {
        // Only one permission is requested, so the first grant result decides.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyResult(true);
        } else {
            notifyResult(false);
            if (activity != null && !activity.isDestroyed()) {
                showLocationDisabledError(activity);
            }
        }
    }

    private void onProminentDialogDeny(DialogInterface d, int w) {
        notifyResult(false);
    }

    private void onProminentDialogAccept(boolean isGranted, PermissionActivity activity, DialogInterface d, int w) {
        if (isGranted) {
            // Below R, a fine permission that is already granted is reported as success without
            // asking for background access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                checkBackgroundLocationDelayed(activity);
            } else {
                notifyResult(true);
            }
        } else {
            // Fine location is not granted yet, so it is requested before any background step.
            requestFinePermission(activity);
        }
    }

    private void notifyResult(boolean isGranted) {
        a_2.e(this.getClass().getSimpleName()).i("checkPermissions, notifyResult " + isGranted);
        if (callback != null) {
            callback.onResult(isGranted);
        }
    }

    private void requestBackgroundPermission(PermissionActivity activity) {
        // The activity supplies the request code for this helper, and the result arrives through
        // the lambda.
        activity.requestPermissions(new String[]{ Manifest.permission.ACCESS_BACKGROUND_LOCATION },
                activity.requestCodeOf(this),
                (requestCode, permissions, grantResults, updatePermissions) ->
                        onBackgroundPermissionResult(activity, requestCode, permissions, grantResults, updatePermissions));
    }

    private void requestBackgroundPermissionDelayed(PermissionActivity activity) { new Handler().postDelayed(() -> requestBackgroundPermission(activity), 200); }

    private void requestFinePermission(PermissionActivity activity) {
        int requestCode = activity.requestCodeOf(this);
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode, new PermissionHandler.PermissionCallback() {
            @Override
            public void onPermissionsResult(int requestCode1, String[] permissionsResult, int[] grantResults, FirmwareUpdateView.UpdatePermissions permissions) {
                // A response with a different code is logged and ignored, and the callback is not
                // notified for it.
                if (requestCode1 != requestCode) {
                    a_2.e(this.getClass().getSimpleName()).c("Got not requested permission response, impossible");
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Checks the live permission state rather than grantResults[0]; an empty
                    // array, as on a cancelled request, counts as a denial.
                    if (grantResults.length > 0 && LocationUtils2.hasFineLocationPermission(activity)) {
                        if (LocationUtils2.hasBackgroundLocationPermission(activity)) {
                            notifyResult(true);
                        } else {
                            checkBackgroundLocationDelayed(activity);
                        }
                    } else {
                        notifyResult(false);
                        if (activity != null && !activity.isDestroyed()) {
                            showLocationDisabledError(activity);
                        }
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (grantResults.length > 0 && LocationUtils2.hasFineLocationPermission(activity)) {
                        if (LocationUtils2.hasBackgroundLocationPermission(activity)) {
                            notifyResult(true);
                        } else {
                            // On Q, background access is requested directly, without the rationale
                            // dialog used on R and later.
                            requestBackgroundPermissionDelayed(activity);
                        }
                    } else {
                        notifyResult(false);
                        if (activity != null && !activity.isDestroyed()) {
                            showLocationDisabledError(activity);
                        }
                    }
                } else {
                    // Below Q, only the fine grant matters.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        notifyResult(true);
                    } else {
                        notifyResult(false);
                        if (activity != null && !activity.isDestroyed()) {
                            showLocationDisabledError(activity);
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showBackgroundDialog(PermissionActivity activity, String backgroundPermissionOptionLabel) {
        String message = activity.getString(R.string.settings_smart_location_background_message, backgroundPermissionOptionLabel);
        SpannableString spannableString = new SpannableString(message);
        // Bolds the label inside the message. The resource text must contain the label, or indexOf
        // returns -1 and setSpan throws.
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                message.indexOf(backgroundPermissionOptionLabel),
                message.indexOf(backgroundPermissionOptionLabel) + backgroundPermissionOptionLabel.length(),
                0);
        DialogUtils.showDialogSafely(DialogUtils.showSpannedDialog(activity, activity.getString(R.string.settings_smart_location_background_title), spannableString,
                activity.getString(R.string.settings_smart_location_background_postive),
                activity.getString(R.string.settings_smart_location_background_negative),
                (d, w) -> onBackgroundDialogPositive(activity, d, w),
                (d, w) -> onBackgroundDialogNegative(activity, d, w)), activity.dialogHelper);
    }

    private void showProminentDisclosure(PermissionActivity activity, boolean isGranted) {
        // Accept continues with the fine-permission state captured when the dialog was built; deny
        // reports failure without showing the error dialog.
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity, activity.getString(R.string.settings_smart_location_background_prominent_disclosure_message),
                activity.getString(R.string.settings_smart_location_background_accept),
                activity.getString(R.string.settings_smart_location_background_deny),
                (d, w) -> onProminentDialogAccept(isGranted, activity, d, w),
                (d, w) -> onProminentDialogDeny(d, w)), activity.dialogHelper);
    }

    private void showLocationDisabledError(PermissionActivity activity) {
        // The message is filled in with the device brand.
        DialogUtils.showDialogSafely(DialogUtils.showMessageDialogWithPositive(activity, activity.getString(R.string.settings_smart_location_error_popup_title),
                activity.getString(R.string.settings_smart_location_location_disabled_msg, new DeviceInfo().getBrand()),
                R.string.settings_smart_location_error_popup_ok, null), activity.dialogHelper);
    }

    public void checkPermissions(PermissionActivity activity, BackgroundPermissionCallback callback) {
        if (activity == null) {
            return;
        }

        a_2.e(this.getClass().getSimpleName()).i("checkPermissions");
        // Stored before any branch so that every later path can report through it.
        this.callback = callback;

        // If both permissions are already held, it finishes at once. Otherwise the disclosure is
        // shown and told whether fine access is granted.
        if (LocationUtils2.hasFineLocationPermission(activity)) {
            if (LocationUtils2.hasBackgroundLocationPermission(activity)) {
                notifyResult(true);
            } else {
                showProminentDisclosure(activity, true);
            }
        } else {
            showProminentDisclosure(activity, false);
        }
    }
}
