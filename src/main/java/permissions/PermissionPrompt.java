package permissions;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;

import app.util.DialogUtils;
import app.util.LocationUtils2;

/**
 * The camera's manual reset runs the Wi-Fi setup again, which scans over Bluetooth and so needs the
 * fine location permission. Asks for it before the reset starts.
 */
public class PermissionPrompt {

    private static final int REQUEST_LOCATION = 41;

    private AlertDialog dialog;

    public boolean isPermissionRequired() {
        return !LocationUtils2.hasFineLocationPermission(CircleClientApplication.getInstance());
    }

    /**
     * The positive button requests the permission, then hands over to onRetry; the negative one
     * only closes the dialog and calls onCancel.
     */
    public void showPermissionDialog(final Activity activity, DialogUtils.NegativeButtonListener onCancel,
                                     final DialogUtils.PositiveButtonListener onRetry) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        release();
        dialog = DialogUtils.showDialogResWithListeners(activity,
                R.string.welcome_no_location_permission_title,
                R.string.welcome_no_location_permission_message,
                R.string.welcome_no_location_permission_settings_button,
                R.string.welcome_no_location_permission_cancel_button,
                (d, which) -> {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    onRetry.onClick(d, which);
                },
                onCancel);
        dialog.show();
    }

    /**
     * Dismisses a dialog still on screen; call when the owning view goes away.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
