/*
 * Shows the BLE failure error screen, whose layout reaches the CancelableFragment base through
 * getLayoutId, and passes a tap on its retry button to a RetryListener set through setListener.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class BleFailureErrorFragment extends CancelableFragment {

    private RetryListener listener;

    /**
     * Bound to the retry button in onCreateView and calls onRetry; with no listener set the tap is
     * ignored.
     */
    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Button cancelButton = (Button) rootView.findViewById(R.id.btnRetry);
        cancelButton.setOnClickListener(this::onCancelClicked);
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_blefailure;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }


    public interface RetryListener {
        void onRetry();
    }
}
