/*
 * Shows the WiFi failure screen and passes the OK press to the WifiFailedListener given through
 * setListener; the layout and cancel button come from CancelableFragment.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class WifiFailedFragment extends CancelableFragment {
    public interface WifiFailedListener {
        /**
         * Notify the listener that the OK button has been pressed
         */
        void onOk();
    }

    private WifiFailedListener listener;

    public WifiFailedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);

        // The layout must contain btnOk, or the setOnClickListener call below throws a
        // NullPointerException.
        Button ok = (Button) fragment.findViewById(R.id.btnOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_wi_fi_failed;
    }

    /**
     * Until this is called, OK presses are dropped; the field is not saved, so a recreated
     * fragment needs it set again.
     */
    public void setListener(WifiFailedListener listener) {
        this.listener = listener;
    }
}
