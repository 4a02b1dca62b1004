/*
 * Shows the no-WiFi error screen on top of the layout and cancel handling from CancelableFragment.
 * The retry click goes to the private onRetry, and NoWifiListener declares no methods.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class NoWifiErrorFragment extends CancelableFragment {

    public interface NoWifiListener {
    }

    public NoWifiErrorFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);

        // The layout must contain btnRetry, or the setOnClickListener call below throws a
        // NullPointerException.
        Button retry = (Button) fragment.findViewById(R.id.btnRetry);

        View indicator = fragment.findViewById(R.id.progressIndicator);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this reaches the fragment from inside the anonymous listener.
                NoWifiErrorFragment.this.onRetry();
            }
        });
        return fragment;
    }

    private void onRetry() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_no_wi_fi;
    }
}
