/*
 * Switches to an account after a connectivity check through the registrar, then reports the
 * outcome through one of three callbacks carried in the request. switchAccount only starts the
 * check; the decision is made later in onConnectivityChecked when the listener fires. When
 * connected, the notification device id is read from the device registration manager. It goes to
 * the settings callback if the request carries a non-empty configuration, and to the no-settings
 * callback otherwise. When not connected, the error callback gets the account id.
 */
package account.sync;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.devices.DeviceRegistrationManager;
import app.registration.GcmRegistrar;

public final class AccountSwitchTask extends RequestHandler<AccountSwitchTask.SwitchRequest> {

    private DeviceRegistrationManager session;
    private GcmRegistrar connectivityChecker;
    private AccountManager accountManager;

    public AccountSwitchTask(DeviceRegistrationManager session,
                             GcmRegistrar connectivityChecker, AccountManager accountManager) {
        this.session = session;
        this.connectivityChecker = connectivityChecker;
        this.accountManager = accountManager;
    }

    /**
     * Exactly one of the three callbacks runs per result; a null settings object is treated the
     * same as an empty one.
     */
    private void onConnectivityChecked(SwitchRequest request, boolean isConnected) {
        if (isConnected) {
            // Read only after a successful check, so the device id reflects the registration state
            // at callback time, not at request time.
            String deviceId = session.getNotificationDeviceId();
            boolean hasConfiguration = request.settings != null && !request.settings.isEmpty();
            if (hasConfiguration) {
                request.settingsCallback.accept(deviceId);
            } else {
                request.noSettingsCallback.accept(deviceId);
            }
        } else {
            // The failure path gets the account id rather than a device id, since no device id is
            // read when the check fails.
            request.errorCallback.onError(request.accountId);
        }
    }

    protected void switchAccount(SwitchRequest request) {
        // Returns at once; the lambda holds the request until the registrar calls back, so
        // everything the callbacks need must travel in the request.
        connectivityChecker.startWithListener(result -> onConnectivityChecked(request, result));
    }

    public interface SwitchNoSettingsCallback {
        void accept(String deviceId);
    }

    public interface SwitchSettingsCallback {
        void accept(String deviceId);
    }

    public interface SwitchErrorCallback {
        void onError(String accountId);
    }

    static class SwitchRequest extends SyncRequest {
        AccountSettingsConfiguration settings;
        String accountId;
        SwitchNoSettingsCallback noSettingsCallback;
        SwitchSettingsCallback settingsCallback;
        SwitchErrorCallback errorCallback;

        public SwitchRequest(AccountSettingsConfiguration settings, String accountId,
                             SwitchNoSettingsCallback noSettingsCallback, SwitchSettingsCallback settingsCallback,
                             SwitchErrorCallback errorCallback) {

            this.settings = settings;
            this.accountId = accountId;
            this.noSettingsCallback = noSettingsCallback;
            this.settingsCallback = settingsCallback;
            this.errorCallback = errorCallback;
        }
    }

}
