/*
 * Shows the error screen for a BLE scan that failed to start. The layout reaches the
 * CancelableFragment base through getLayoutId, and retry taps go to a ScanFailedRetryListener.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class ScanFailedErrorFragment extends CancelableFragment {

    private ScanFailedRetryListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Button cancelButton = (Button) rootView.findViewById(R.id.btnRetry);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the view is created still
                // gets the retry; with none set the tap is ignored.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_ble_start_scan_failed;
    }

    public void setListener(ScanFailedRetryListener listener) {
        this.listener = listener;
    }


    public interface ScanFailedRetryListener {
        void onRetry();
    }
}
