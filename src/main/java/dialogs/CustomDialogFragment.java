package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows a ready-made dialog inside a fragment, so the fragment manager finds it by TAG and it
 * stays one at a time. A fragment restored without its dialog closes itself.
 */
public class CustomDialogFragment extends DialogFragment {

    public static final String TAG = "CustomDialogFragment";

    private Dialog dialog;

    public static CustomDialogFragment newInstance() {
        return new CustomDialogFragment();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }
}
