/*
 * Shows live-video controls, a snapshot button and a mic button, and fades them in only while the
 * player reports playing and the mute state allows controls. Buffering swaps a connecting
 * indicator with the mic button. Clicks and touches go to a listener passed through newInstance
 * and dropped on detach. onStop hides the view until playback reports playing again.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.battery.VideoPlayerListenerFragment;

import app.util.ViewUtils;

import com.garnelix.circle.R;

public class LiveControlsFragment extends VideoPlayerListenerFragment {
    public static final String TAG = "d";
    private View connectingIndicator;
    private View micButton;

    public interface LiveControlsListener {
        void onSnapshotClicked(View view);

        boolean onMicTouch(View view, MotionEvent motionEvent);
    }

    /**
     * visibleToUser follows onPlayingChanged and is cleared in onStop; controlsAllowed follows
     * onMuteChanged.
     */
    private boolean visibleToUser = false;
    private boolean controlsAllowed = true;
    private LiveControlsListener listener;

    public static boolean isLiveControlsShown(View parent) {
        View liveControls = parent.findViewById(R.id.liveControls);
        return (liveControls != null && liveControls.isShown());
    }

    public static VideoPlayerListenerFragment newInstance(LiveControlsListener listener) {
        LiveControlsFragment fragment = new LiveControlsFragment();
        // The listener lives only in this field, so an instance made without newInstance has none
        // and its handlers do nothing.
        fragment.listener = listener;
        return fragment;
    }

    private void updateControlsVisibility() {
        if (getView() == null) {
            return;
        }

        ViewUtils.setVisibleAnimated(getView(), visibleToUser && controlsAllowed);
    }

    @Override
    public void onMuteChanged(boolean muted) {
        // Controls are allowed exactly when muted is true.
        controlsAllowed = muted;
        updateControlsVisibility();
    }

    @Override
    public void onBuffering(boolean loading) {
        if (connectingIndicator == null) {
            return;
        }

        if (micButton == null) {
            return;
        }

        // When controls are not allowed, both views stay invisible whatever loading says.
        if (!controlsAllowed) {
            connectingIndicator.setVisibility(View.INVISIBLE);
            micButton.setVisibility(View.INVISIBLE);

            return;
        }

        // Otherwise exactly one of the two shows, and INVISIBLE keeps their layout space.
        connectingIndicator.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        micButton.setVisibility(!loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        visibleToUser = playing;
        updateControlsVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_controls, container, false);

        View viewBtnSnapshot = view.findViewById(R.id.liveSnapshotBtn);
        if (viewBtnSnapshot != null) {
            viewBtnSnapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!= null) {
                        listener.onSnapshotClicked(view);
                    }
                }
            });
        }

        micButton = view.findViewById(R.id.btnMic);
        if (micButton != null) {
            micButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Without a listener the touch returns false and is not consumed.
                    return listener != null && listener.onMicTouch(view, motionEvent);
                }
            });
        }
        connectingIndicator = view.findViewById(R.id.connectingIndicator);
        // The root starts hidden until updateControlsVisibility shows it.
        view.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is hidden at once, without animation, and a later onMuteChanged cannot show it
        // again until onPlayingChanged(true).
        visibleToUser = false;
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }
}
