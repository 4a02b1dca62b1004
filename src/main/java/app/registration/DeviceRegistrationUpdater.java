/*
 * Runs one device registration update at a time against DeviceRegistrationManager, fetching a push
 * token through TokenFetcher when the registration has none or the server rejects the token. Each
 * caller queues four callbacks; while a run is in progress, later requestRegistration calls only
 * add callbacks, and the run's single outcome (success, error, token error or unregistered)
 * reaches every queued callback of that kind. Each outcome resets the flags and empties all lists
 * before invoking copied callbacks, so a callback may start a new run.
 */
package app.registration;

import android.text.TextUtils;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;
import com.garnelix.circle.data.network.manager.interfaces.ErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.devices.DeviceRegistrationManager;
import app.devices.FallbackAction;
import app.messaging.TokenFetcher;

import java.util.ArrayList;
import java.util.List;

import ke.a_2;

public class DeviceRegistrationUpdater {

    private DeviceRegistrationManager store;
    /**
     * True from the start of a run until an outcome resets it; while set, requestRegistration only
     * queues callbacks.
     */
    private boolean executing = false;
    private TokenFetcher tokenProvider;
    /**
     * Set once a new token is in play, whether fetched here or passed to onNewToken; it routes
     * failures to the token error callbacks and blocks a second silent InvalidDeviceToken retry.
     */
    private boolean tokenUpdating = false;
    /**
     * The four callback lists grow in step, one entry per caller, and are always cleared together.
     */
    private List<SuccessCallback> successCallbacks = new ArrayList<>();
    /**
     * The in-flight server request; null while idle or while waiting for a fetched token, which is
     * how onNewToken tells those states apart.
     */
    private CancelableRequest pendingRequest;
    private List<ErrorCallback> errorCallbacks = new ArrayList<>(); // registration error
    private List<ErrorCallback> tokenErrorCallbacks = new ArrayList<>();
    private List<FallbackAction> unregisteredCallbacks = new ArrayList<>();


    public DeviceRegistrationUpdater(DeviceRegistrationManager store, TokenFetcher tokenProvider) {
        this.store = store;
        this.tokenProvider = tokenProvider;
    }

    private void addCallbacks(SuccessCallback<DeviceRegistration> successCallback, LogiErrorCallback errorCallback, LogiErrorCallback tokenErrorCallback, FallbackAction unregisteredCallback) {
        successCallbacks.add(successCallback);
        errorCallbacks.add(errorCallback);
        tokenErrorCallbacks.add(tokenErrorCallback);
        unregisteredCallbacks.add(unregisteredCallback);
    }

    private void resetState() {
        pendingRequest = null;
        executing = false;
        tokenUpdating = false;
    }

    private void clearCallbacks() {
        successCallbacks.clear();
        errorCallbacks.clear();
        tokenErrorCallbacks.clear();
        unregisteredCallbacks.clear();
    }

    /**
     * A null or empty token leaves nothing usable to send, so a token is fetched first and
     * applyNewToken sends the registration.
     */
    private void handleRegistration(DeviceRegistration reg) {
        if (TextUtils.isEmpty(reg.realmGet$deviceToken())) {
            requestNewToken();
        } else {
            // Update the PN registration
            sendRegistration(reg);
        }
    }

    /**
     * Example: an update with the stored token fails with InvalidDeviceToken while tokenUpdating
     * is false, so a token is fetched and the registration sent once more; if that also fails,
     * tokenUpdating is now true and the error goes to the token error callbacks. Always returns
     * true.
     */
    private boolean handleError(LogiError logiError) {
        if (LogiError.InvalidDeviceToken == logiError && !tokenUpdating) {
            // In this case we want to silently retry with a new token
            // If we have another InvalidDeviceToken we want to fail with error
            pendingRequest = null;
            requestNewToken();
        } else {
            if (tokenUpdating) {
                notifyTokenError(logiError);
            } else {
                notifyError(logiError);
            }
        }
        return true;
    }

    private void unregisterDevice() {
        store.removeCurrentDevice();
        notifyUnregistered();
    }

    private void notifyUnregistered() {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo onDeviceUnregistered");
        resetState();
        // Copying before clearing lets a callback, such as a restart that calls
        // requestRegistration, queue into empty lists, and resetState has already cleared
        // executing so that call is not swallowed.
        List<FallbackAction> callbacks = new ArrayList<>(unregisteredCallbacks);
        clearCallbacks();
        for (FallbackAction callback : callbacks) {
            callback.run();
        }
    }

    private void notifyError(LogiError logiError) {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo onError");
        resetState();
        List<ErrorCallback> callbacks = new ArrayList<>(errorCallbacks);
        clearCallbacks();
        for (ErrorCallback callback : callbacks) {
            callback.onError(logiError);
        }
    }

    private void notifySuccess(DeviceRegistration registration) {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo onSuccess");
        resetState();
        List<SuccessCallback> callbacks = new ArrayList<>(successCallbacks);
        clearCallbacks();
        for (SuccessCallback callback : callbacks) {
            callback.onSuccess(registration);
        }
    }

    /**
     * An empty fetched token ends the run with a token error of Unknown; otherwise the token
     * replaces the one in a freshly built current registration, which is then sent.
     */
    private void applyNewToken(String value) {
        if (TextUtils.isEmpty(value)) {
            executing = false;
            notifyTokenError(LogiError.Unknown);
        } else {
            DeviceRegistration deviceRegistration = store.buildCurrentRegistration();
            deviceRegistration.realmSet$deviceToken(value);

            sendRegistration(deviceRegistration);
        }
    }

    private void notifyTokenError(LogiError logiError) {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo onTokenUpdatingError");
        resetState();
        List<ErrorCallback> callbacks = new ArrayList<>(tokenErrorCallbacks);
        clearCallbacks();
        for (ErrorCallback callback : callbacks) {
            callback.onError(logiError);
        }
    }

    private void requestNewToken() {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo, updateToken");
        tokenUpdating = true;
        tokenProvider.getToken(this::onTokenUpdated);
    }

    /**
     * Queues the callbacks, then joins or restarts the run. While waiting on a token fetch
     * (executing with no request), it returns and this value is never used. With a request in
     * flight, that request is cancelled and the run restarts with this token. An empty value falls
     * through to a token fetch.
     */
    public void onNewToken(String value, SuccessCallback<DeviceRegistration> successCallback, LogiErrorCallback errorCallback, LogiErrorCallback tokenErrorCallback, FallbackAction unregisteredCallback) {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo, onNewTokenReceived %s", executing);
        addCallbacks(successCallback, errorCallback, tokenErrorCallback, unregisteredCallback);
        if (executing && pendingRequest == null) return;

        executing = true;
        if (pendingRequest != null) {
            pendingRequest.cancel();
            resetState();
            executing = true;
        }

        DeviceRegistration deviceRegistration = store.buildCurrentRegistration();
        deviceRegistration.realmSet$deviceToken(value);

        // Set after resetState so errors in this run go to the token error callbacks and an
        // InvalidDeviceToken is not retried.
        tokenUpdating = true;
        handleRegistration(deviceRegistration);
    }

    public void requestRegistration(SuccessCallback<DeviceRegistration> successCallback, LogiErrorCallback errorCallback, LogiErrorCallback tokenErrorCallback, FallbackAction unregisteredCallback) {
        a_2.e(DeviceRegistrationUpdater.class.getSimpleName()).i("updateRegistrationInfo, isExecuted %s", executing);

        addCallbacks(successCallback, errorCallback, tokenErrorCallback, unregisteredCallback);
        if (executing) return;

        executing = true;

        DeviceRegistration reg = store.buildCurrentRegistration();
        handleRegistration(reg);
    }

    private void onRegistered(DeviceRegistration deviceRegistration) {
        notifySuccess(deviceRegistration);
    }

    private void onTokenUpdated(String value) {
        applyNewToken(value);
    }

    private void sendRegistration(DeviceRegistration reg) {
        // The store reports back through onRegistered, handleError and unregisterDevice; the
        // returned handle is kept so onNewToken can cancel it.
        pendingRequest = store.updateRegistration(reg, this::onRegistered, this::handleError, this::unregisterDevice);
    }
}
