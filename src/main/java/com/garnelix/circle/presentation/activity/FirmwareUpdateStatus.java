/*
 * Turns firmware-update events into localized status strings for one StatusListener and remembers
 * the last one published. start launches a 12-second countdown whose once-per-second ticks
 * escalate a waiting message. Download progress or an end event (stopped, failed, timed out,
 * succeeded, low battery) cancels it. The connected and comet flags, fixed at construction, choose
 * between message variants. The escalation checks compare against lastMessage, so every message
 * has to pass through publish.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Context;
import android.os.CountDownTimer;

import com.garnelix.circle.R;

public class FirmwareUpdateStatus {
    private Context context;
    private boolean connected;

    private StatusListener listener;
    private boolean comet;

    /**
     * Set on every publish, even when there is no listener, so onCountdownTick can tell which
     * message is showing.
     */
    private String lastMessage;

    /**
     * Lets start run only once; later calls return early.
     */
    private boolean started;

    private TimeoutTimer timer = new TimeoutTimer();

    public interface StatusListener {
        void onStatus(String status);
    }

    FirmwareUpdateStatus(Context context, boolean connected, boolean comet, StatusListener listener) {
        this.context = context;
        this.connected = connected;
        this.listener = listener;
        this.comet = comet;
    }

    private class TimeoutTimer extends CountDownTimer {
        /**
         * Must equal the duration passed to super, because onTick derives elapsed time from it.
         */
        long timeoutMillis = 12000;

        TimeoutTimer() {
            super(12000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The long division truncates before Math.ceil sees the value: with 8500 ms left,
            // (12000 - 8500) / 1000 = 3, so the tick reports 3 seconds.
            int seconds = (int) Math.ceil((timeoutMillis - millisUntilFinished) / 1000);
            onCountdownTick(seconds);
        }

        @Override
        public void onFinish() {
        }

    }

    private void publish(String status) {
        lastMessage = status;

        // A null listener is allowed; the message is still recorded.
        if (listener == null) return;
        listener.onStatus(status);
    }

    void cancelTimer() {
        timer.cancel();
    }

    void start() {
        if(started) return;

        started = true;

        timer.start();

        showMessage(R.string.firmware_update);
    }

    void onDownloadProgress(int percent) {
        // The first progress report stops the countdown, so waiting messages no longer replace the
        // progress text.
        cancelTimer();
        // The percent value is the format argument of whichever string the comet flag selects.
        publish(context.getString(comet ? R.string.firmware_downloading_comet : R.string.firmware_downloading, percent));
    }

    void onReadyToApply() {
        showMessage(comet ? R.string.firmware_getting_ready_to_apply_update_comet : R.string.firmware_getting_ready_to_apply_update);
    }

    void onApplyingUpdate() {
        showMessage(comet ? R.string.firmware_applying_update_comet : R.string.firmware_applying_update);
    }

    void onUpdateStopped() {
        cancelTimer();
        showMessage(R.string.firmware_update_4);
    }

    void onNotConnected() {
        showMessage(R.string.firmware_update_not_connected);
    }

    // Escalates the shown message as seconds pass without download progress.
    void onCountdownTick(int seconds) {
        // Connected: from 3 s the second message appears unless the third or fourth is already
        // showing, and from 10 s the third appears unless the fourth is showing. Not connected:
        // from 3 s the fourth message appears unless the not-connected message is showing. Below 3
        // s nothing changes. A message not guarded against itself is published again on each later
        // tick.
        if (seconds >= 10) {
            if (connected) {
                // Comparisons use the resolved strings, so two resources with identical text count
                // as the same message.
                if (context.getString(R.string.firmware_update_4).equals(lastMessage)) return;
                showMessage(R.string.firmware_update_3);
            } else {
                if (context.getString(R.string.firmware_update_not_connected).equals(lastMessage)) return;
                showMessage(R.string.firmware_update_4);
            }
        } else if (seconds >= 3) {
            if (connected) {
                if (context.getString(R.string.firmware_update_4).equals(lastMessage)) return;
                if (context.getString(R.string.firmware_update_3).equals(lastMessage)) return;
                showMessage(R.string.firmware_update_2);
            } else {
                if (context.getString(R.string.firmware_update_not_connected).equals(lastMessage)) return;
                showMessage(R.string.firmware_update_4);
            }
        }
    }

    void onUpdateFailed() {
        cancelTimer();
        showMessage(R.string.fw_update_failed_header);
    }

    void onTimeout() {
        cancelTimer();
        showMessage(R.string.fw_update_timeout_header);
    }

    void onUpdateSuccess() {
        cancelTimer();
        showMessage(R.string.firmware_success);
    }

    void onLowBattery() {
        cancelTimer();
        showMessage(R.string.fw_update_failed_low_battery_header);
    }

    private void showMessage(int resId) {
        publish(context.getString(resId));
    }
}
