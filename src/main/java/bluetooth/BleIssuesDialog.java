package bluetooth;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;

import app.util.DialogUtils;

/**
 * Warns that Bluetooth may not work well with this phone. Retry goes on with setup, cancel leaves
 * it.
 */
public class BleIssuesDialog {

    public AlertDialog show(Activity activity, DialogInterface.OnClickListener onCancel,
                            DialogInterface.OnClickListener onRetry) {
        AlertDialog dialog = DialogUtils.showDialogResWithListeners(activity,
                R.string.setup_ble_issues_title,
                R.string.setup_ble_issues_message,
                R.string.label_btn_retry,
                R.string.common_cancel,
                onRetry::onClick,
                onCancel::onClick);
        // A closing activity has no window to show the dialog in.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
