/*
 * Signs the user out through a chain of callbacks, each step starting the next.
 * unregisterAndLogOut removes the listed devices, unregisters the notification device, clears the
 * current device, deletes the authorization and then logs the account out. logOut removes the
 * devices and logs out locally without deleting the authorization. With no notification device id,
 * both skip the device steps. isRunning refuses a second start until finishOperation notifies the
 * listener and resets state.
 */
package app.accessory.ui;

import android.text.TextUtils;

import com.garnelix.circle.data.network.LogiError;

import java.util.List;

import account.sync.DeviceService;

import app.devices.AccountRepository;
import app.devices.DeviceRegistrationManager;

/**
 * Logs out user, unregisters device, deletes auth
 */
public class SignOutHandler {
    private static final String TAG = "o8.r";
    private SignOutListener listener;
    private List<String> deviceIds;
    private AccountRepository deviceRegistry;
    private DeviceRegistrationManager authService;
    private DeviceService deviceService;
    private boolean isRunning;
    private boolean isCanceled;

    public SignOutHandler(DeviceRegistrationManager authService,
                          DeviceService deviceService, AccountRepository deviceRegistry) {
        this.authService = authService;
        this.deviceService = deviceService;
        this.deviceRegistry = deviceRegistry;
    }

    @Deprecated
    public SignOutHandler() {
    }

    private void onAuthDeleted(Object o) {
        continueLogOut(true);
    }

    /**
     * A failed authorization delete still logs the account out; the listener gets
     * onFinished(false), and false is returned to the error callback.
     */
    private boolean onAuthDeleteError(LogiError error) {
        continueLogOut(false);
        return false;
    }

    private void onDevicesRemoved() {
        logOutLocally();
    }

    private void onDeviceUnregistered(String s) {
        clearAndDeleteAuth();
    }

    /**
     * Unregister errors do not stop sign-out; the flow moves on to clearing the device and
     * deleting the authorization, as it does on success.
     */
    private boolean onUnregisterError(LogiError error) {
        clearAndDeleteAuth();
        return false;
    }

    public boolean isOperationRunning() {
        return isRunning;
    }

    public void setListener(SignOutListener listener) {
        this.listener = listener;
    }

    private void unregisterDevices() {
        if (TextUtils.isEmpty(authService.getNotificationDeviceId())) {
            //Do not unregister non-existing device
            clearAndDeleteAuth();
            return;
        }

        // unregisterDevice runs only when removeDevices calls back, so unregistering follows
        // device removal.
        deviceService.removeDevices(deviceIds, SignOutHandler.this::unregisterDevice);
    }

    /**
     * Runs after the devices are removed. The listener's onUnregisterStarted is called before
     * unregistering starts.
     */
    private void unregisterDevice() {
        ke.a_2.e(TAG).i("unregisterDevice, isCanceled = " + isCanceled);
        if (isCanceled) {
            return;
        }

        notifyUnregisterStarted();

        authService.unregisterWithRetries(authService.getNotificationDeviceId(),
                SignOutHandler.this::onDeviceUnregistered,
                SignOutHandler.this::onUnregisterError,
                SignOutHandler.this::onDeviceRemovalFailed, 1);
    }

    /**
     * The failure is recorded under the current account id before sign-out continues with clearing
     * the device and deleting the authorization.
     */
    private void onDeviceRemovalFailed() {
        deviceService.recordUnregisterFailure(deviceRegistry.getAccountId());
        clearAndDeleteAuth();
    }

    private void notifyUnregisterStarted() {
        if (listener != null) {
            listener.onUnregisterStarted();
        }

    }

    /**
     * The listener must be called before resetState sets it to null; in the other order onFinished
     * would never be delivered.
     */
    private void finishOperation(boolean success) {
        if (listener != null) {
            listener.onFinished(success);
        }

        resetState();
    }

    /**
     * Clear local data and finish
     */
    private void logOutLocally() {
        authService.removeCurrentDevice();
        deviceRegistry.logout();
        finishOperation(true);
    }

    /**
     * Clear local data and delete auth entry
     */
    private void clearAndDeleteAuth() {
        authService.removeCurrentDevice();
        deleteAuthorization();
    }

    private void continueLogOut(boolean success) {
        ke.a_2.e(TAG).i("continueLogOut, success = " + success + ", isCanceled = " + isCanceled);
        deviceRegistry.logout();

        finishOperation(success);
    }

    private void deleteAuthorization() {
        ke.a_2.e(TAG).i("deleteAuthorization, isCanceled = " + isCanceled);
        if (isCanceled) {
            return;
        }

        deviceRegistry.deleteAuthorization(SignOutHandler.this::onAuthDeleted, SignOutHandler.this::onAuthDeleteError, 1);
    }

    private void startOperation(List<String> deviceIds, SignOutListener listener) {
        isRunning = true;
        setListener(listener);
        this.deviceIds = deviceIds;
    }

    private void resetState() {
        setListener(null);
        isRunning = false;
        deviceIds = null;
    }

    /**
     * Cancel drops the listener and the running flag at once, so the old caller hears nothing
     * more. A callback already in flight stops at the next isCanceled check in unregisterDevice or
     * deleteAuthorization, while continueLogOut and logOutLocally still run.
     */
    public void cancel() {
        isCanceled = true;
        resetState();
    }

    public void unregisterAndLogOut(List<String> deviceIds, SignOutListener listener) {
        // An earlier cancel is cleared before the running check; cancel has already reset
        // isRunning, so a new sign-out can begin.
        isCanceled = false;
        if (isRunning) {
            return;
        }
        startOperation(deviceIds, listener);
        unregisterDevices();
    }

    public void logOut(List<String> deviceIds, SignOutListener listener) {
        isCanceled = false;
        if (isRunning) {
            return;
        }
        startOperation(deviceIds, listener);
        if (TextUtils.isEmpty(authService.getNotificationDeviceId())) {
            //Do not unregister non-existing device
            logOutLocally();
            return;
        }

        deviceService.removeDevices(deviceIds, SignOutHandler.this::onDevicesRemoved);
    }

    /**
     * onUnregisterStarted fires only in the unregisterAndLogOut flow, just before the notification
     * device is unregistered. onFinished gets false only when authorization deletion fails.
     */
    public interface SignOutListener {
        void onFinished(boolean authDeleted);

        void onUnregisterStarted();
    }
}
