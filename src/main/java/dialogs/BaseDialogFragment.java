package dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import app.util.ActivityCallbackAdapter;
import logging.Logger2;

/**
 * Base of the app's platform dialog fragments (the ones activities show through
 * getFragmentManager()): logs the lifecycle callbacks like BaseFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Lets dialogs opened from this one show only while the host activity can take them; one
     * adapter under the names the dialogs read it by. Null until the fragment is first attached.
     */
    public ActivityCallbackAdapter host, dialogHolder, dialogState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = dialogHolder = dialogState = new ActivityCallbackAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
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
}
