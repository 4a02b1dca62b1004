/*
 * Makes sure the device is registered for push notifications and reports one result per start. A
 * device with a stored notification id goes through DeviceRegistrationUpdater; one without fetches
 * a token and registers it with the store; Amazon devices fail at once. Every path ends in
 * notifySuccess or finish, which both clear busy.
 */
package app.registration;

import android.text.TextUtils;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;

import app.devices.DeviceRegistrationManager;
import app.messaging.TokenFetcher;
import app.util.AppUtils;

import ke.a_2;

public class GcmRegistrar {
    DeviceRegistrationManager accountStore;
    /**
     * True from start until a result is reported; NotificationsConfigUpdater checks it through
     * isRunning so it does not start a second run.
     */
    private boolean busy;
    private TokenFetcher tokenProvider;
    private ResultListener resultListener;
    private FailureListener failureListener;
    private DeviceRegistrationUpdater registrationUpdater;

    GcmRegistrar(DeviceRegistrationManager accountStore, DeviceRegistrationUpdater registrationUpdater) {
        this.accountStore = accountStore;
        tokenProvider = new TokenFetcher();
        this.registrationUpdater = registrationUpdater;
    }

    /**
     * A null or empty token ends the run as a failure without contacting the store.
     */
    private void registerWithToken(String token) {
        if (TextUtils.isEmpty(token)) {
            finish(true);
            return;
        }

        accountStore.registerDevice(token, this::onTokenReceived, this::onTokenError);
    }

    public void start(ResultListener resultListener, FailureListener failureListener) {
        busy = true;
        this.resultListener = resultListener;
        this.failureListener = failureListener;

        if (AppUtils.isAmazonDevice()) {
            a_2.e(getClass().getSimpleName()).c("Amazon devices does not support GCM");

            finish(true);
            return;
        }

        String notificationDeviceId = accountStore.getNotificationDeviceId();
        if (!TextUtils.isEmpty(notificationDeviceId)) {
            updateRegistration();
        } else {
            requestToken();
        }
    }

    protected void notifySuccess(String deviceId) {
        busy = false;
        if (null != resultListener) {
            resultListener.onResult(true);
        }
    }

    // Reports a failure: to the failure listener if asked and set, else as a false result.
    protected void finish(boolean useFailureListener) {
        busy = false;
        if (useFailureListener && null != failureListener) {
            failureListener.onFail();
        } else if (null != resultListener) {
            resultListener.onResult(false);
        }
    }

    private void onTokenReceived(String token) {
        String notificationDeviceId = accountStore.getNotificationDeviceId();
        notifySuccess(notificationDeviceId);
    }

    private boolean onTokenError(LogiError error) {
        finish(true);
        return false;
    }

    private void onUpdateSuccess(DeviceRegistration deviceRegistration) {
        String notificationDeviceId = accountStore.getNotificationDeviceId();
        notifySuccess(notificationDeviceId);
    }

    /**
     * Registration errors from the updater become a false result, whereas token errors, handled by
     * onUpdateError, go to the failure listener when one is set.
     */
    private boolean onUpdateFailure(LogiError error) {
        finish(false);
        return true;
    }

    private boolean onUpdateError(LogiError error) {
        finish(true);
        return true;
    }

    /**
     * Called when the updater reports the device unregistered; it runs start again with the same
     * listeners, and because the updater has already reset itself, the new requestRegistration is
     * not ignored.
     */
    private void restart() {
        start(resultListener, failureListener);
    }

    private void updateRegistration() {
        registrationUpdater.requestRegistration(this::onUpdateSuccess, this::onUpdateFailure, this::onUpdateError, this::restart);
    }

    /**
     * With no failure listener, every failure, including those routed through finish(true),
     * arrives as onResult(false).
     */
    public void startWithListener(ResultListener listener) {
        start(listener, null);
    }

    public boolean isRunning() {
        return busy;
    }

    private void requestToken() {
        tokenProvider.getToken(this::registerWithToken);
    }

    public interface ResultListener {
        void onResult(boolean success);
    }

    public interface FailureListener {
        void onFail();
    }

}
