package setup;

import dialogs.CustomDialogFragment;

/**
 * Holds the setup prompt dialog, one at a time, under its own TAG.
 */
public class SetupDialogFragment extends CustomDialogFragment {

    public static final String TAG = "SetupDialogFragment";

    public static SetupDialogFragment create() {
        return new SetupDialogFragment();
    }
}
