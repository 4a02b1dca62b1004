package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.ActivityCallbackAdapter;
import logging.Logger2;

/**
 * The dialog fragment base used by the settings, map and firmware dialogs (support fragments):
 * logs the lifecycle callbacks like BaseFragment, lets subclasses change the dialog through
 * createDialog, and closes itself safely.
 */
public abstract class BaseDialogFragment2 extends DialogFragment {

    /**
     * Lets dialogs opened from this one show only while the host activity can take them; one
     * adapter under the names the dialogs read it by. Null until the fragment is first attached.
     */
    public ActivityCallbackAdapter dialogTracker, dialogGuard, dialogState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        dialogTracker = dialogGuard = dialogState = new ActivityCallbackAdapter(getActivity());
    }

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
     * Adds the dialog to the manager under tag.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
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
