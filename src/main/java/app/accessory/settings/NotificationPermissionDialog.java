/*
 * Shows the given reason with a settings button and a cancel button. The settings button opens
 * this app's notification page in the system settings, and cancel has no listener of its own.
 */
package app.accessory.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.garnelix.circle.R;

import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

/**
 * Shown when the phone blocks this app's notifications: says why and opens the app's notification
 * page in the system settings.
 */
public class NotificationPermissionDialog {

    public void show(Activity activity, String reason, ActivityCallbackAdapter helper) {
        // With no activity nothing is shown, since the button texts and the intent both need it.
        if (activity == null) {
            return;
        }
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity, reason,
                activity.getString(R.string.welcome_no_location_permission_settings_button),
                activity.getString(R.string.welcome_no_location_permission_cancel_button),
                (dialog, which) -> openNotificationSettings(activity), null), helper);
    }

    private void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The extra names this app's package, so the page that opens is this app's own.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
