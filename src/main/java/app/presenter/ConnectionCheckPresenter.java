/*
 * Drives an error screen that waits on a randomized countdown and then asks the connectivity model
 * to check the connection. Results come back through onActionReceived and are reported to the
 * listener as integer codes, or as a new error kind. pause keeps the timer's remaining
 * milliseconds, and resume restarts the timer from that value. The error kind and the remaining
 * time also pass through the saved-state Bundle.
 */
package app.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;

import app.event.ConnectivityQuery;
import app.event.EventPayload;
import logging.Logger2;
import ui.error.ErrorFragment;
import ui.error.ErrorNavigator;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.presentation.activity.ErrorActivity;

import java.util.Random;

public class ConnectionCheckPresenter extends BasePresenter<ErrorFragment, ConnectivityQuery> {
    ResultListener listener;
    /**
     * Starts with a random 55–65 s delay; it is set to null on cancel and re-created on demand.
     */
    RetryTimer retryTimer = new RetryTimer(randomDelay());
    ErrorActivity.ErrorKind pendingError;
    boolean started;
    boolean retryRequested;
    /**
     * Holds the milliseconds left on the retry timer when paused, not the time that has passed.
     */
    Long elapsedTime;

    private void dispatchResult(int result) {
        Logger2.e(this.getClass().getSimpleName()).i("dispatchResultToListener: " + result + ", " + (listener != null));

        if (listener == null) return;

        listener.onResult(result);
    }

    private void startConnectionCheck() {
        // Stops any running countdown first, so a manual restart and a timer finish cannot both
        // trigger a check.
        cancelTimer();
        getModel().checkConnection(pendingError.isNetworkError(), this);
        getView().startSpinner();
    }

    private void cancelTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Rebuilds the timer with exactly the saved remaining time and clears that time, so only one
     * resume uses it.
     */
    private boolean restartFromElapsed() {
        if (elapsedTime == null)
            return false;

        retryTimer = new RetryTimer(elapsedTime);
        elapsedTime = null;
        resumeRetry();
        return true;
    }

    private void putState(Bundle state, ErrorActivity.ErrorKind kind, Long elapsed) {
        state.putSerializable("error kind", kind);
        state.putSerializable("elapsed time", elapsed);
    }

    private void resumeRetry() {
        if (retryTimer == null)
            retryTimer = new RetryTimer(randomDelay());

        // The timer is armed but only counts down once requestRetry has been called.
        if (retryRequested)
            retryTimer.startTimer();
    }

    public void notifyRetry() {
        if (listener != null)
            listener.onRetry();
    }

    @Override
    public void onActionReceived(EventPayload eventPayload) {
        LogiError requestLogiError;
        switch (eventPayload.getType()) {
            case CHECK_CONNECTION_SUCCESS:
                getView().retryAfterDelay();
                dispatchResult(3);
                break;
            case CHECK_CONNECTION_FAIL:
                getView().retryAfterDelay();
                ErrorActivity.ErrorKind nextErrorKind = ErrorNavigator.toErrorType(eventPayload.getLogiError());
                // Error types that ErrorNavigator does not map are treated as an application
                // failure.
                if (nextErrorKind == null) nextErrorKind = ErrorActivity.ErrorKind.APPLICATION_FAILURE;
                requestLogiError = eventPayload.getLogiError();

                // These two errors are reported with the same code 3 as a successful check.
                if (requestLogiError == LogiError.NoAuth || requestLogiError == LogiError.BadAccessoryId) {
                    dispatchResult(3);
                    break;
                }

                // A different error kind is passed up through onError2 instead of scheduling
                // another retry; only a repeat of the pending kind retries.
                if (nextErrorKind != pendingError) {
                    if (listener != null) {
                        Logger2.e(this.getClass().getSimpleName()).i("onOtherErrorReceived %s", nextErrorKind);
                        listener.onError2(nextErrorKind);
                    }
                    break;
                }

                // startConnectionCheck set retryTimer to null, so this creates a new timer with a
                // fresh random delay.
                resumeRetry();
                break;
        }
    }

    @Override
    public void restoreState(Bundle state) {
        if (state == null)
            return;

        if (state.containsKey("error kind"))
            pendingError = (ErrorActivity.ErrorKind) state.getSerializable("error kind");

        if (state.containsKey("elapsed time"))
            elapsedTime = (Long) state.getSerializable("elapsed time");

        // Both entries are overwritten with null, so reading this Bundle again yields null for
        // each.
        putState(state, null, null);
    }

    @Override
    public void saveState(Bundle state) {
        putState(state, pendingError, elapsedTime);
        // The remaining time now lives in the Bundle; clearing it means a later resume without a
        // restore starts a fresh timer.
        elapsedTime = null;

        super.saveState(state);
    }

    @Override
    public void pause() {
        // getRemaining is null if the timer was never started, in which case resume does not take
        // the restart path.
        if (retryTimer != null)
            elapsedTime = retryTimer.getRemaining();

        cancelTimer();
    }

    @Override
    public void resume() {
        if (restartFromElapsed()) {
            return;
        }

        // The first resume only arms the timer; later resumes without saved time check the
        // connection immediately.
        if (!started)
            resumeRetry();
        else
            startConnectionCheck();

        started = true;
    }

    private int randomDelay() {
        // nextInt(10000) returns 0 to 9999, so the delay ranges from 55000 to 64999 ms.
        return new Random().nextInt(10000) + 55000;
    }

    public void notifyCancelled() {
        dispatchResult(2);
    }

    public void notifyAborted() {
        dispatchResult(4);
    }

    public void notifyFinished() {
        dispatchResult(1);
    }

    public void requestRetry() {
        retryRequested = true;
    }

    public void restartConnection() {
        startConnectionCheck();
    }

    public void setPendingError(ErrorActivity.ErrorKind kind) {
        pendingError = kind;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(int result);

        void onError2(ErrorActivity.ErrorKind errorKind);

        void onRetry();
    }

    private class RetryTimer extends CountDownTimer {
        long totalMillis;
        Long remaining;

        RetryTimer(long millisInFuture) {
            super(millisInFuture, 1000);

            totalMillis = millisInFuture;
        }

        public void startTimer() {
            // Reset to the full duration at start and then updated by onTick once per second, so
            // pausing before the first tick still keeps a value.
            remaining = totalMillis;
            Logger2.e(this.getClass().getSimpleName()).i("execute: %s", remaining);
            start();
        }

        @Override
        public void onFinish() {
            remaining = null;
            startConnectionCheck();
        }

        public Long getRemaining() {
            return remaining;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remaining = Long.valueOf(millisUntilFinished);
        }
    }
}
