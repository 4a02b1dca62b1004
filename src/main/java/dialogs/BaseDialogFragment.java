package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import logging.Logger2;

/**
 * Base of the app's dialog fragments: logs the lifecycle callbacks like BaseFragment, lets
 * subclasses change the dialog through createDialog, and closes itself safely.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     * Makes the dialog window; subclasses override it to change the window before content is
     * added.
     */
    public Dialog createDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger2.tag(getClass().getSimpleName()).i("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger2.tag(getClass().getSimpleName()).i("onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    /**
     * Closes the dialog if it is showing. State loss is allowed, so this also works after the
     * activity saved its state.
     */
    public void dismissSafely() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void dismissDialog() {
        dismissSafely();
    }
}
