/*
 * Drives a progress screen through the join steps NONE, WIFI_CONNECTING, WIFI_CONNECTED,
 * CLOUD_CONNECTING and CLOUD_CONNECTED, one step at a time toward a target set by setState or
 * rewindToState. Both handlers call back into handleMessage, where each message runs advanceStep.
 * advanceStep moves one state forward, redraws through updateViewForState, then queues a block
 * message that holds the next step for two seconds and takes that step when it fires. Connecting
 * states start a one-minute timeout that reveals the taking-a-while text and a back button wired
 * to JoinListener. Pausing drops queued steps, and onResume redraws and queues a step so stepping
 * carries on.
 */
package app.setup;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelix.circle.R;

/**
 * Shows the progress of joining the wifi network and the cloud.
 */

public class JoinNetworkFragment extends BaseSetupFragment implements Handler.Callback {

    /**
     * Intent extra key under which onSaveInstanceState records whether the back button was on
     * screen; onResume reads it once and then removes it.
     */
    private static String takingAWhileExtra = "TAKING_A_WHILE";
    /**
     * stepHandler carries the step messages, the status runnables and the delayed stopJoin, while
     * timeoutHandler carries only the one-minute timeouts, so each can be cleared on its own.
     */
    private Handler stepHandler, timeoutHandler;
    private AnimationDrawable doneAnimation;
    private TextView headerText;
    private TextView takingAWhileText;
    private View connectingIndicator;
    private ImageView doneIcon;
    private View rootView;
    private Button backButton;
    private String ssid;
    private boolean forceFirmwareUpdate;

    /**
     * Each is non-null from the moment its timeout is posted until the matching joined state
     * clears it, which keeps a redraw of the same state from posting a second timeout.
     */
    private TimeoutRunnable wifiTimeoutRunnable, cloudTimeoutRunnable;
    /**
     * Whether the current state shows the timeout form; updateViewForState passes it back to
     * showStatus, and onResume re-shows the taking-a-while text from it.
     */
    private boolean takingAWhile;
    /**
     * Message set by showStatusMessage for the current state; while non-null, a connecting state
     * draws it instead of its default header.
     */
    private String statusText;

    private JoinListener listener;
    final String logTag = this.getClass().getName();

    public enum JoinState {
        NONE,
        WIFI_CONNECTING,
        WIFI_CONNECTED,
        CLOUD_CONNECTING,
        CLOUD_CONNECTED,
    }

    /**
     * currentState is what is on screen and targetState is where the steps are heading; once they
     * match there is nothing left to do.
     */
    private JoinState currentState = JoinState.NONE;
    private JoinState targetState = JoinState.WIFI_CONNECTING;

    public void setForceFirmwareUpdate(boolean forceFirmwareUpdate) {
        this.forceFirmwareUpdate = forceFirmwareUpdate;
    }

    /**
     * Ordinals are sent as Message.what and mapped back through values() in handleMessage.
     */
    private enum HandlerMessage {
        HANDLER_MESSAGE_NEXT_STEP,
        HANDLER_MESSAGE_BLOCK_NEXT_STEP,
    }

    /**
     * Fires one minute into a connecting state: it shows the taking-a-while view, then queues a
     * block message that pauses advancing for a second and afterwards retries the step.
     */
    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            showTakingAWhile();
            stepHandler.sendEmptyMessageDelayed(HandlerMessage.HANDLER_MESSAGE_BLOCK_NEXT_STEP.ordinal(), 1000);
        }
    }

    public interface JoinListener extends CancelListener {

        void retry();

        void cancelJoin();
    }


    /**
     * Handler(Callback) binds both handlers to the looper of the constructing thread and routes
     * their messages to handleMessage; posted runnables run directly and skip it.
     */
    public JoinNetworkFragment() {
        stepHandler = new Handler(this);
        timeoutHandler = new Handler(this);
    }


    /**
     * Moves exactly one state forward, e.g. from WIFI_CONNECTING to WIFI_CONNECTED, even when the
     * target is further on. The two-second block message queued at the end keeps each state on
     * screen that long, and once delivered it runs this method again for the next step.
     */
    private void advanceStep() {
        if (!canAdvance()) return;

        JoinState nextState = JoinState.values()[currentState.ordinal() + 1];

        currentState = nextState;
        // A status message and the taking-a-while view belong to one state only.
        statusText = null;
        takingAWhile = false;
        updateViewForState();

        stepHandler.sendEmptyMessageDelayed(
                HandlerMessage.HANDLER_MESSAGE_BLOCK_NEXT_STEP.ordinal(),
                2000);
    }

    /**
     * Delays drawing a message posted by showStatusMessage; the message shows without the back
     * button.
     */
    private class StatusRunnable implements Runnable {
        String message;

        StatusRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            showStatus(message, false);
        }
    }

    /**
     * The back button only shows after a timeout. While still joining wifi it asks the listener to
     * retry; in any later state it cancels setup.
     */
    private void onBackClicked(View view) {
        if (currentState == JoinState.WIFI_CONNECTING) {
            listener.retry();
        } else {
            listener.onCancel();
        }
    }

    /**
     * Clears everything queued on both handlers, including pending timeouts and steps, before
     * telling the listener the join is over.
     */
    private void stopJoin() {
        stepHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) listener.cancelJoin();
    }

    /**
     * Final state: shows the done animation, ends the cloud timeout and calls stopJoin two seconds
     * later.
     */
    private void showCloudJoined() {
        headerText.setText(R.string.setup_joining_cloud);
        connectingIndicator.setVisibility(View.INVISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        doneAnimation.start();
        headerText.setText(getString(R.string.setup_cloud_joined));
        takingAWhileText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        // Under forceFirmwareUpdate no cloud timeout was posted, so there is nothing to remove.
        if (!forceFirmwareUpdate) {
            timeoutHandler.removeCallbacks(cloudTimeoutRunnable);
            cloudTimeoutRunnable = null;
        }
        stepHandler.postDelayed(JoinNetworkFragment.this::stopJoin, 2000);
    }

    private void showCloudJoining() {
        // Under forceFirmwareUpdate the header reports the firmware update and no timeout starts;
        // otherwise one one-minute timeout is started per cloud attempt.
        headerText.setText(forceFirmwareUpdate ? R.string.setup_force_fw_updating : R.string.setup_joining_cloud);
        connectingIndicator.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);

        if (!forceFirmwareUpdate && cloudTimeoutRunnable == null) {
            cloudTimeoutRunnable = new TimeoutRunnable();
            timeoutHandler.postDelayed(cloudTimeoutRunnable, 60 * 1000);
        }

        takingAWhileText.setVisibility(View.GONE);
    }

    /**
     * An empty status keeps the header and reveals the taking-a-while text, and any other status
     * replaces the header. The back button is visible only when timeout is true.
     */
    private void showStatus(String status, boolean timeout) {
        this.takingAWhile = timeout;

        if (status.isEmpty()) {
            takingAWhileText.setVisibility(View.VISIBLE);
        } else {
            headerText.setText(status);
        }
        connectingIndicator.setVisibility(View.VISIBLE);
        backButton.setVisibility(timeout ? View.VISIBLE : View.GONE);
        doneIcon.setVisibility(View.INVISIBLE);
    }

    private void showTakingAWhile() {
        showStatus("", true);
    }

    private void showNetworkJoined() {
        // ssid must be set for this header, which setState enforces before WIFI_CONNECTED can be
        // targeted.
        headerText.setText(String.format(getString(R.string.setup_network_joined), ssid));
        connectingIndicator.setVisibility(View.INVISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        doneAnimation.start();
        if (!forceFirmwareUpdate) {
            timeoutHandler.removeCallbacks(wifiTimeoutRunnable);
            wifiTimeoutRunnable = null;
        }

        takingAWhileText.setVisibility(View.GONE);
    }

    private void showJoiningNetwork() {
        headerText.setText(R.string.setup_joining_network);
        connectingIndicator.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);

        // The wifi timeout starts only if none is already pending and forceFirmwareUpdate is off.
        if (!forceFirmwareUpdate && wifiTimeoutRunnable == null) {
            wifiTimeoutRunnable = new TimeoutRunnable();
            timeoutHandler.postDelayed(wifiTimeoutRunnable, 60 * 1000);
        }

        takingAWhileText.setVisibility(View.GONE);
    }

    /**
     * Stops pending steps and hides the progress and done indicators; the message stays
     */
    private void hideStatus() {
        stepHandler.removeCallbacksAndMessages(null);
        connectingIndicator.setVisibility(View.GONE);
        doneIcon.setVisibility(View.GONE);
    }

    /**
     * Draw message for current state immediately
     */
    private void updateViewForState() {
        // Hide keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // NONE draws nothing, so the view keeps whatever the layout shows at first.
        switch (currentState) {
            case WIFI_CONNECTING:
                if (statusText != null) {
                    showStatus(statusText, takingAWhile);
                } else {
                    showJoiningNetwork();
                }
                break;
            case WIFI_CONNECTED:
                showNetworkJoined();
                break;
            case CLOUD_CONNECTING:
                if (statusText != null) {
                    showStatus(statusText, takingAWhile);
                } else {
                    showCloudJoining();
                }
                break;
            case CLOUD_CONNECTED:
                showCloudJoined();
                break;
        }
    }

    /**
     * Starts no step itself: any queued step message is replaced by a single new one. If a block
     * message is still pending, that step returns early and the block message advances when it
     * fires.
     */
    public void setState(JoinState state) {
        // showNetworkJoined formats ssid into its header, so it has to be set first.
        if (state == JoinState.WIFI_CONNECTED && ssid == null) {
            throw new RuntimeException("Bug, ssid has to be set prior WIFI_CONNECTED");
        }
        targetState = state;
        stepHandler.removeMessages(HandlerMessage.HANDLER_MESSAGE_NEXT_STEP.ordinal());
        stepHandler.sendMessage(stepHandler.obtainMessage(HandlerMessage.HANDLER_MESSAGE_NEXT_STEP.ordinal()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (HandlerMessage.values()[msg.what]) {
            case HANDLER_MESSAGE_NEXT_STEP:
            case HANDLER_MESSAGE_BLOCK_NEXT_STEP:
                advanceStep();
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage.
        return false;
    }

    public void showStatusMessage(int resourceId) {
        // statusText is set at once so that a redraw during the one-second delay already shows it;
        // advanceStep clears it when the state changes.
        final String messageText = statusText = getString(resourceId);
        stepHandler.postDelayed(new StatusRunnable(messageText), 1000);
    }

    /**
     * Sets currentState one step before state and targets state, so the next step redraws state
     * afresh and the flow can move backward. E.g. CLOUD_CONNECTING sets current to WIFI_CONNECTED
     * and steps forward once; for NONE both become NONE and no step is taken.
     */
    public void rewindToState(JoinState state) {
        int stateIndex = state.ordinal();
        JoinState[] states = JoinState.values();
        currentState = states[stateIndex > 0 ? stateIndex - 1 : 0];
        setState(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_setup_join_network_and_cloud, container, false);
        headerText = (TextView)v.findViewById(R.id.joiNetworkHeader);
        takingAWhileText = (TextView)v.findViewById(R.id.tv_taking_a_while);
        connectingIndicator = v.findViewById(R.id.connectingIndicator);
        doneIcon = (ImageView)v.findViewById(R.id.iv_done);
        // The done icon's background is the animation drawable that the joined states start.
        doneIcon.setBackgroundResource(R.drawable.animated_connected);

        backButton = (Button)v.findViewById(R.id.btn_go_back);
        backButton.setOnClickListener(this::onBackClicked);

        doneAnimation = (AnimationDrawable)doneIcon.getBackground();

        return v;
    }

    @Override
    public void onDestroy() {
        // Clears both handlers so that no step, timeout or stopJoin runs after destruction.
        hideStatus();
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Fragment is going to be destroyed/hidden
     * Stop showing the messages
     */
    @Override
    public void onPause() {
        super.onPause();
        // Drops queued steps and status runnables; onResume queues a fresh step.
        hideStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewForState();

        // The extra sits on the activity's intent and so outlives a recreated fragment; reading it
        // and then removing it means only the first resume after a save uses it.
        final Bundle intentBundle = getActivity().getIntent().getExtras();
        boolean hadTakingAWhile = intentBundle != null && intentBundle.getBoolean(takingAWhileExtra);
        getActivity().getIntent().removeExtra(takingAWhileExtra);
        if (hadTakingAWhile || takingAWhile) {
            showTakingAWhile();
        }
        // Restarts stepping, since onPause removed the pending step and block messages.
        stepHandler.sendEmptyMessage(HandlerMessage.HANDLER_MESSAGE_NEXT_STEP.ordinal());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The back button is visible only in the timeout form, so its shown state stands for
        // taking-a-while.
        getActivity().getIntent().putExtra(takingAWhileExtra, backButton.isShown());
    }


    /**
     * Blocked while already at the target or while a block message is still queued.
     */
    private boolean canAdvance() {
        return currentState != targetState
                && !stepHandler.hasMessages(HandlerMessage.HANDLER_MESSAGE_BLOCK_NEXT_STEP.ordinal());
    }


    @Override
    public void onPrimaryAction() {
        // Keeps the back button from firing retry or cancel once the primary action has been
        // taken.
        backButton.setEnabled(false);
    }


    public void setJoinListener(JoinListener listener) {
        this.listener = listener;
    }


    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
