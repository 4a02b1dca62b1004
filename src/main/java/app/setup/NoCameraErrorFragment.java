/*
 * Shows the no-camera error screen with two actions, retry and still-not-working. Each is passed
 * to the NoCameraListener set through setListener. The layout and cancel button come from
 * CancelableFragment, and until setListener is called both buttons do nothing.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class NoCameraErrorFragment extends CancelableFragment {
    public interface NoCameraListener {
        /**
         * User hit the retry button.
         */
        void onRetry();

        /**
         * User still can't see camera
         */
        void onStillNotWorking();
    }

    private NoCameraListener listener;

    public NoCameraErrorFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);

        // Both ids must exist in the layout; a missing one leaves null here and the
        // setOnClickListener call below throws a NullPointerException.
        Button retry = (Button) fragment.findViewById(R.id.btnRetry);
        Button stillNotWorking = (Button) fragment.findViewById(R.id.btnStillNotWorking);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        stillNotWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStillNotWorking();
                }
            }
        });
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_no_camera;
    }

    /**
     * Unlike the cancel listener, which comes from the activity in onAttach, this must be set
     * explicitly; it is a plain field, so a recreated fragment starts without it.
     */
    public void setListener(NoCameraListener listener) {
        this.listener = listener;
    }
}
