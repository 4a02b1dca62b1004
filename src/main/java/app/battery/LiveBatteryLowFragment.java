/*
 * A low battery player overlay with a go-live button and a progress bar that swap visibility. A
 * click flips goLiveActive, updates both views through onLoadingChanged, then notifies the
 * listener. The listener is held only in a field and is dropped on detach.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;

public class LiveBatteryLowFragment extends VideoPlayerListenerFragment {

    private Button   goLiveButton;
    private ProgressBar progressBar;

    /**
     * Reset to true each time the view is created. The first click sets it false, and
     * onLoadingChanged(false) then hides the button and shows the progress bar.
     */
    private boolean goLiveActive;

    private OnGoLiveListener listener;

    public static VideoPlayerListenerFragment newInstance(OnGoLiveListener listener) {
        LiveBatteryLowFragment liveBatteryLowFragment = new LiveBatteryLowFragment();
        liveBatteryLowFragment.listener = listener;
        return liveBatteryLowFragment;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Returns early when there is no view yet or any more. true shows the button and hides the
        // progress bar, and false does the reverse.
        if (getView() == null) {
            return;
        }
        goLiveButton.setVisibility(loading ? View.VISIBLE : View.GONE);
        if(progressBar == null){
            return;
        }
        progressBar.setVisibility(loading ? View.GONE : View.VISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_battery_low, container, false);
        goLiveButton = view.findViewById(R.id.btn_go_live);
        progressBar = view.findViewById(R.id.progress_go_live);
        goLiveActive = true;
        goLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a click changes nothing, not even the toggle.
                if(listener == null){
                    return;
                }
                goLiveActive = !goLiveActive;
                if (goLiveButton != null) {
                    onLoadingChanged(goLiveActive);
                }
                listener.onGoLive();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnGoLiveListener{
        void onGoLive();
    }
}
