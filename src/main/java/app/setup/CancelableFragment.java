/*
 * Base for setup screens with a cancel button. Subclasses supply the layout; this class inflates
 * it and, if the cancel button id is found, sends its click to the activity's CancelListener. The
 * listener is taken in onAttach only when the activity implements CancelListener; otherwise cancel
 * presses are dropped.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.garnelix.circle.R;

public abstract class CancelableFragment extends BaseSetupFragment {

    private CancelListener host;

    protected void notifyCancel() {
        // Reads the field once into a local before the null check and the call.
        CancelListener host = this.host;
        if (host != null) {
            host.onCancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CancelListener) {
            host = (CancelListener) context;
        }
    }

    protected abstract @LayoutRes int getLayoutId();

    /**
     * Subclasses can override this to point the cancel wiring at another view id.
     */
    protected @IdRes int getCancelButtonId() {
        return R.id.button_cancel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onboardingFragment = inflater.inflate(getLayoutId(), container, false);

        View cancel = onboardingFragment.findViewById(getCancelButtonId());
        // A layout without this id simply gets no cancel handling.
        if (cancel != null) {
            cancel.setOnClickListener(v -> onCancelClicked(v));
        }
        return onboardingFragment;
    }


    private void onCancelClicked(View v) {
        notifyCancel();
    }
}
