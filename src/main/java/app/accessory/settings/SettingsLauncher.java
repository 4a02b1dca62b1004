/*
 * Shows a dialog, with or without a title, whose settings button opens this app's details page in
 * the system settings, where a missing permission can be granted; cancel has no listener of its
 * own. Both methods return without showing anything when the activity is null.
 */
package app.accessory.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garnelix.circle.R;

import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

/**
 * Explains why a settings feature can't work yet and offers to open this app's page in the
 * system settings, where the missing permission can be granted.
 */
public class SettingsLauncher {

    public void showDialog(Activity activity, String title, String message, ActivityCallbackAdapter helper) {
        if (activity == null) {
            return;
        }
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithTwoButtons(activity, title, message,
                activity.getString(R.string.welcome_no_location_permission_settings_button),
                activity.getString(R.string.welcome_no_location_permission_cancel_button),
                (dialog, which) -> openAppSettings(activity), null), helper);
    }

    /**
     * The untitled variant goes through showDialogWithNegative with the message alone; its buttons
     * and their actions match showDialog.
     */
    public void showDialogWithoutTitle(Activity activity, String message, ActivityCallbackAdapter helper) {
        if (activity == null) {
            return;
        }
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity, message,
                activity.getString(R.string.welcome_no_location_permission_settings_button),
                activity.getString(R.string.welcome_no_location_permission_cancel_button),
                (dialog, which) -> openAppSettings(activity), null), helper);
    }

    private void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details action is keyed by a package: URI, so fromParts builds one from this app's
        // package name.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
