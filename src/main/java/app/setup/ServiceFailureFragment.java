/*
 * Shows the service failure screen and passes the retry press to the ServiceFailureListener given
 * through setListener; the layout and cancel button come from CancelableFragment.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class ServiceFailureFragment extends CancelableFragment {

    public interface ServiceFailureListener {
        /**
         * Notify the listener that the user hit the retry button.
         */
        void onRetry();
    }

    private ServiceFailureListener listener;

    public ServiceFailureFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);

        // The layout must contain btnRetry, or the setOnClickListener call below throws a
        // NullPointerException.
        Button retry = (Button) fragment.findViewById(R.id.btnRetry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_service_failure;
    }

    /**
     * Until this is called, retry presses are dropped by the null check; the field is not saved,
     * so a recreated fragment needs it set again.
     */
    public void setListener(ServiceFailureListener listener) {
        this.listener = listener;
    }
}
