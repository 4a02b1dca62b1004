/*
 * Keeps the server's push registration in step with the device's token through
 * DeviceRegistrationUpdater. Token refreshes and manual updates are posted to a Handler and run
 * later on its thread, while update() first checks whether the built registration has drifted from
 * the stored one. Every entry point does nothing while the store has no notification device id,
 * and only token errors produce a visible error notification.
 */
package app.registration;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.inner_services.gcm.NotificationService;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;

import app.devices.DeviceRegistrationManager;
import app.util.AppUtils;

import ke.a_2;

public class PushTokenUpdater {

    CircleClientApplication app;
    DeviceRegistrationManager store;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this class must be created
     * on a thread with a Looper, and posted work runs on that thread.
     */
    Handler handler = new Handler();
    private DeviceRegistrationUpdater registrationUpdater;

    public PushTokenUpdater(CircleClientApplication app, DeviceRegistrationManager store, DeviceRegistrationUpdater registrationUpdater) {
        this.app = app;
        this.store = store;
        this.registrationUpdater = registrationUpdater;
    }

    /**
     * With a device id set, an update is needed when equals reports the built registration differs
     * from the stored one, or when the built token is empty; without a device id the result is
     * always false.
     */
    private boolean needsTokenUpdate() {
        DeviceRegistration stored = store.getStoredRegistration();
        DeviceRegistration fromPreference = store.buildCurrentRegistration();
        boolean isUnregistered = TextUtils.isEmpty(store.getNotificationDeviceId());
        return !isUnregistered && (!fromPreference.equals(stored) || TextUtils.isEmpty(fromPreference.realmGet$deviceToken()));
    }

    private void doOnTokenSuccess(DeviceRegistration registration) {

    }

    private boolean doOnTokenError(LogiError logiError) {
        return true;
    }

    private boolean doOnTokenFailure(Context context, LogiError logiError) {
        showErrorNotification(context);
        return true;
    }

    private void doOnTokenDone() {

    }

    private void runRegistrationUpdate(Context context) {
        requestRegistration(context);
    }

    /**
     * Ignores an empty token and one the store does not treat as another device's; otherwise it
     * clears the current device before handing the token to onNewToken.
     */
    private void handleNewToken(String value, Context context) {
        if (TextUtils.isEmpty(value)) {
            a_2.e(PushTokenUpdater.class.getCanonicalName()).c("New token is not valid: " + value);
            return;
        }
        if (!store.isOtherDevice(value)) {
            a_2.e(PushTokenUpdater.class.getCanonicalName()).i("New token equals to old one");
            return;
        }

        store.clearCurrentDevice();

        registrationUpdater.onNewToken(value, this::doOnTokenSuccess, this::doOnTokenError, (logiError) -> doOnTokenFailure(context, logiError), this::doOnTokenDone);
    }

    private void showErrorNotification(Context context) {
        a_2.e(PushTokenUpdater.class.getCanonicalName()).i("showErrorNotification");
        NotificationService.sendUpdateDeviceTokenFail(context);
    }

    /**
     * Re-sends the current token through the same refresh path; the token is read before
     * clearCurrentDevice runs, so clearing does not lose it.
     */
    public void forceTokenUpdate(Context context) {
        a_2.e(PushTokenUpdater.class.getCanonicalName()).i("updateTokenByEngUI");
        String deviceId = store.getNotificationDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;

        DeviceRegistration registration = store.buildCurrentRegistration();
        String value = registration.realmGet$deviceToken();
        store.clearCurrentDevice();

        onTokenRefreshed(context, value);
    }

    public void onTokenRefreshed(Context context, String value) {
        a_2.e(PushTokenUpdater.class.getCanonicalName()).i("onTokenUpdated");
        String deviceId = store.getNotificationDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;

        handler.post(() -> handleNewToken(value, context));
    }

    /**
     * Runs synchronously on the caller's thread, unlike onTokenRefreshed and updateToken, and uses
     * the application context for any error notification.
     */
    public void update() {
        a_2.e(PushTokenUpdater.class.getCanonicalName()).i("update");
        if (!needsTokenUpdate()) return;
        if (AppUtils.isAmazonDevice()) return;

        String deviceId = store.getNotificationDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;

        Context context = CircleClientApplication.getInstance().getApplicationContext();
        requestRegistration(context);
    }

    public void updateToken(Context context) {
        a_2.e(PushTokenUpdater.class.getCanonicalName()).i("updateToken");
        String deviceId = store.getNotificationDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;

        handler.post(() -> runRegistrationUpdate(context));
    }

    private void onRegistrationUpdated(DeviceRegistration deviceRegistration) {

    }

    private boolean onRegistrationError(LogiError logiError) {
        return true;
    }

    /**
     * Reached only on the token error path; it posts the update-failure notification using the
     * context captured when the run was requested.
     */
    private boolean onRegistrationFailure(Context context, LogiError logiError) {
        showErrorNotification(context);
        return true;
    }

    private void onRegistrationDone() {

    }

    private void requestRegistration(Context context) {
        registrationUpdater.requestRegistration(
                this::onRegistrationUpdated,
                this::onRegistrationError,
                (logiError) -> onRegistrationFailure(context, logiError),
                this::onRegistrationDone);
    }
}
