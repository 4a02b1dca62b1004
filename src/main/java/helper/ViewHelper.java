package helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;

import app.util.DialogUtils;

/**
 * Builds and shows the dialogs of the stream helpers, only while their activity is alive.
 */
public class ViewHelper {

    public boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Shows the notice that a camera setting could not be applied. Returns null when the activity
     * is gone.
     */
    public AlertDialog showChangeFailedDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        if (!isAlive(activity)) {
            return null;
        }
        AlertDialog dialog = DialogUtils.showDialogRes(activity,
                R.string.settings_change_failed_title,
                R.string.settings_change_failed_message,
                android.R.string.ok);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    public void dismiss(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
