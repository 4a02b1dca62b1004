/*
 * A player overlay with a stream-on button and a working indicator; the button asks the listener
 * to start the stream. Two paths set the button's visibility. onLoadingChanged swaps the button
 * and the indicator. refreshStreamButton hides the button when the UpdateLockToggle reports lock
 * changes enabled. onViewCreated applies the initial swap, then onResume and onEnabledChanged
 * reapply the toggle state, so whichever runs last decides the button.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.camera.removal.UpdateLockToggle;

import com.garnelix.circle.R;

public class OffStreamFragment extends VideoPlayerListenerFragment {

    private Button streamButton;
    private View workingIndicator;

    /**
     * Always true here, so the view starts with the button visible and the indicator hidden, until
     * onResume applies the toggle state.
     */
    private boolean           initiallyVisible = true;
    private UpdateLockToggle streamStatus      = new UpdateLockToggle();

    private StreamListener listener;

    public static VideoPlayerListenerFragment newInstance(StreamListener listener) {
        OffStreamFragment offStreamFragment = new OffStreamFragment();
        offStreamFragment.listener = listener;
        return offStreamFragment;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Returns early before the view exists. true shows the button and hides the indicator, and
        // false does the reverse.
        if (getView() == null) {
            return;
        }
        streamButton.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (workingIndicator == null) {
            return;
        }
        workingIndicator.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_offstream, container, false);
        streamButton = view.findViewById(R.id.btnStreamOn);
        workingIndicator = view.findViewById(R.id.workingIndicator);
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.startStream();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so later clicks do nothing instead of reaching an old listener.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStreamButton();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadingChanged(initiallyVisible);
    }

    private void refreshStreamButton() {
        // Changes only the button and leaves the indicator as onLoadingChanged set it. It assumes
        // the view has been created, because streamButton is used without a check.
        boolean isEnabled = streamStatus.isLockChangesEnabled();
        streamButton.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        refreshStreamButton();
    }

    public interface StreamListener {
        void startStream();
    }
}
