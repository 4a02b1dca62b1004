/*
 * Base for setup screens. It ties a keyboard helper and an activity callback adapter to the
 * fragment lifecycle and reads an optional comet flag from the arguments. The adapter exists only
 * between onAttach and onDetach, so code that uses helper must run while the fragment is attached.
 * Subclasses override onPrimaryAction, isSkippable and canGoBack, whose defaults do nothing or
 * return false.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.base.BaseFragment;
import app.input.KeyboardHelper;
import app.util.ActivityCallbackAdapter;

public class BaseSetupFragment extends BaseFragment {

    protected KeyboardHelper tracker = new KeyboardHelper();

    ActivityCallbackAdapter helper;

    private boolean comet;

    /**
     * Built from the canonical class name, so every instance of one subclass gets the same tag.
     */
    public String getFragmentTag() {
        return getClass().getCanonicalName();
    }

    public void onPrimaryAction() {
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        helper = new ActivityCallbackAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments and a missing key both leave the flag false; factories such as
        // CameraResetErrorFragment.newInstance set it under this key.
        comet = getArguments() != null && getArguments().getBoolean("ARGUMENT_IS_COMET", false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        helper = null;
    }

    @Override
    public void onPause() {
        // Hides the keyboard on each pause, before the superclass handles the pause.
        tracker.hideKeyboardFromActivity(getContext());
        super.onPause();
    }

    protected boolean isComet() {
        return comet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
