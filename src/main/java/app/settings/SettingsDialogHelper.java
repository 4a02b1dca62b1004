/*
 * Shows the settings confirmation dialogs, at most one of its own at a time. Each show method
 * dismisses the dialog it made last, then builds and shows a new one through DialogUtils. Each
 * dialog has a confirm button tied to the caller's listener and a cancel button with no listener.
 */
package app.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;

import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

public class SettingsDialogHelper {

    /**
     * The dialog this helper made last; it is not cleared on dismissal, so dismiss may run on a
     * dialog that is already closed.
     */
    AlertDialog dialog;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showLocationErrorDialog(Context context, String accessoryName, ActivityCallbackAdapter helper, @NonNull DialogUtils.PositiveButtonListener positiveClickListener) {
        // Dismissing first means a new reference never leaves an earlier dialog open with no way
        // to reach it.
        dismiss();
        // The accessory name fills the message's format argument.
        dialog = DialogUtils.showDialogWithTwoButtons(context, context.getString(R.string.settings_smart_location_error_popup_title),
                context.getString(R.string.settings_smart_location_enable_alerts_msg, accessoryName),
                context.getString(R.string.settings_smart_location_enable_alerts_btn),
                context.getString(R.string.settings_smart_location_popup_cancel_btn),
                positiveClickListener, null);
        // showDialogSafely gets the activity callback helper along with the dialog.
        DialogUtils.showDialogSafely(dialog, helper);
    }

    public void showOverrideSmartAlertsDialog(Context context, ActivityCallbackAdapter helper, @NonNull DialogUtils.PositiveButtonListener positiveClickListener) {
        dismiss();
        // Same title and buttons as the camera dialog; only the message differs.
        dialog = DialogUtils.showDialogResWithListeners(context,
                R.string.settings_override_settings_popup_title,
                R.string.settings_override_smart_alerts_popup_msg,
                R.string.settings_override_settings_popup_override_btn,
                R.string.settings_override_settings_popup_cancel_btn,
                positiveClickListener, null);
        DialogUtils.showDialogSafely(dialog, helper);
    }

    public void showOverrideCameraDialog(Context context, ActivityCallbackAdapter helper, @NonNull DialogUtils.PositiveButtonListener positiveClickListener) {
        dismiss();
        dialog = DialogUtils.showDialogResWithListeners(context,
                R.string.settings_override_settings_popup_title,
                R.string.settings_override_camera_onoff_popup_msg,
                R.string.settings_override_settings_popup_override_btn,
                R.string.settings_override_settings_popup_cancel_btn,
                positiveClickListener, null);
        DialogUtils.showDialogSafely(dialog, helper);
    }

    /**
     * Turning the camera off overrides its location rule for camera on/off, so it asks first.
     */
    public void showPowerOffConfirmation(Context context, ActivityCallbackAdapter helper, @NonNull DialogUtils.PositiveButtonListener positiveClickListener) {
        showOverrideCameraDialog(context, helper, positiveClickListener);
    }
}
