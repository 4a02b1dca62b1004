/*
 * Refreshes the account token through the application's AccountManager and reports to a
 * RefreshListener. scheduleRetry runs only when the refresh call returns no request; if the caller
 * asked for retries, it posts another attempt after 10 seconds, at most five times. cancel cancels
 * the pending request and removes any posted retry. A request that did start reports back only
 * through onSuccess and onError.
 */
package app.accessory.ui;

import android.os.Handler;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.concurrent.TimeUnit;

public class TokenRefresher implements LogiResultCallback<Void> {
    private Handler handler;
    private RefreshListener listener;
    /**
     * Starts at 5 and drops by one for each posted retry; while it is still 5, scheduleRetry also
     * calls onRefreshFailed.
     */
    private int retriesLeft = 5;
    private CancelableRequest pendingRequest;
    private boolean shouldRetry;

    public TokenRefresher() {
        // The Handler binds to the Looper of the constructing thread, so posted retries run on
        // that thread.
        handler = new Handler();
    }

    private void scheduleRetry() {
        if (retriesLeft == 5 && listener != null) {
            //  First try failed
            listener.onRefreshFailed();
        }

        if (shouldRetry) {
            // The first null result posts a retry and leaves 4. After the fifth posted retry also
            // returns null, the count is 0 and onRetriesExhausted is called instead.
            if (retriesLeft > 0) {
                --retriesLeft;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshToken(true);
                    }

                }, TimeUnit.SECONDS.toMillis(10));
            } else if (listener != null) {
                listener.onRetriesExhausted();
            }
        }
    }

    public void cancel() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        shouldRetry = false;
    }

    public void refreshToken(boolean scheduleRetry) {
        shouldRetry = scheduleRetry;

        pendingRequest = CircleClientApplication.getInstance().getAccountManager()
                .refreshAccountToken(LogiResultUtils.getLogiResultSafeCb(this, this));

        if (pendingRequest == null) {
            scheduleRetry();
        }
    }

    @Override
    public boolean onError(LogiError error) {
        if (listener != null) {
            listener.onRefreshFailed();
        }

        return true;
    }

    @Override
    public void onSuccess(Void result) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface RefreshListener {
        void onRetriesExhausted();

        void onRefreshFailed();

        void onSuccess();
    }
}
