package app.base;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.ActivityCallbackAdapter;
import dialogs.BaseDialogFragment;

/**
 * The dialog fragment base used by the settings, map and firmware dialogs.
 */
public abstract class BaseDialogFragment2 extends BaseDialogFragment {

    /**
     * The same adapter as host, under the names these dialogs read it by.
     */
    public ActivityCallbackAdapter dialogTracker, dialogGuard;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        dialogTracker = dialogGuard = host;
    }
}
