/*
 * Exposes registered devices and runs fetch, rename and unregister requests through
 * DeviceRegistrationManager, reporting each on one q_2 as a RegisteredDevicesResult tagged
 * GET_ALL, UPDATE_INFO or UNREGISTER. The object itself is the success and error callback for
 * fetchRegisteredDevices, and it keeps the running fetch in pendingRequest along with the account
 * it was started for. Rename and unregister outcomes are followed by an empty result. Fetch
 * outcomes go through cancelRequest, which clears that tracking and passes an empty result.
 */
package app.viewmodel;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;

import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.List;
import java.util.Locale;

import app.devices.DeviceRegistrationManager;

public class RegisteredDevicesViewModel implements RegisteredDevicesSource, LogiResultCallback<List<RegisteredDevice>> {
    private AccountManager accountManager;
    private DeviceRegistrationManager deviceRepository;
    private q_2<RegisteredDevicesResult> devicesResult;

    /**
     * Account the tracked fetch was started for; cancelRequest clears it together with
     * pendingRequest.
     */
    private String currentAccountId;
    private CancelableRequest pendingRequest;

    public RegisteredDevicesViewModel(AccountManager accountManager, DeviceRegistrationManager deviceRegistrationManager) {
        this.accountManager = accountManager;
        this.deviceRepository = deviceRegistrationManager;

        this.devicesResult = new q_2<>();
    }

    @Override
    public void unregisterDevice(String deviceId) {
        devicesResult.k(RegisteredDevicesResult.loadingStatus(RegisteredDevicesResult.Type.UNREGISTER));
        deviceRepository.unregisterDevice(deviceId, (r) -> onUnregistered(r), (e) -> onUnregisterFailed(e));
    }

    @Override
    public void renameDevice(String deviceId, String deviceName) {
        RegisteredDevice device = deviceRepository.findDevice(accountManager.getAccountID(), deviceId);

        if (device == null) {
            // When no device matches, the call ends after the ke.a_2 call and nothing is passed to
            // devicesResult.
            ke.a_2.e(getClass().getSimpleName()).c("Tried to update device name for not existing device, deviceId = %s", deviceId);
            return;
        }

        // The found device object is changed in place before it is sent.
        device.realmSet$name(deviceName);

        // Only the device this app runs on has its OS language and version refreshed, from the
        // default locale and Build.VERSION.RELEASE.
        if (device.getDeviceId().equals(getCurrentDeviceId())) {
            device.realmSet$osLanguage(Locale.getDefault().getLanguage());
            device.realmSet$osVersion(Build.VERSION.RELEASE);
        }
        devicesResult.k(RegisteredDevicesResult.loadingStatus(RegisteredDevicesResult.Type.UPDATE_INFO));
        deviceRepository.updateDeviceInfo(device, (d) -> onInfoUpdated(d), (e) -> onInfoUpdateFailed(e));
    }

    // A request already running for the same account is reused instead of restarted.
    @Override
    public void refresh() {
        // Example: a fetch started for account A is still tracked and refresh() runs while A is
        // current, so only a loading value is published. After a switch to account B, A's fetch is
        // cancelled and a new one starts.
        if ((pendingRequest == null) || (currentAccountId == null) || !currentAccountId.equals(accountManager.getAccountID())) {
            cancelRequest();

            currentAccountId = accountManager.getAccountID();
            // This object is passed as both callbacks, so onSuccess and onError receive the
            // outcome.
            pendingRequest = deviceRepository.fetchRegisteredDevices(this, this);

            devicesResult.k(RegisteredDevicesResult.loadingStatus(RegisteredDevicesResult.Type.GET_ALL));
        } else {
            devicesResult.k(RegisteredDevicesResult.loadingStatus(RegisteredDevicesResult.Type.GET_ALL));
        }
    }

    @Override
    public boolean onError(LogiError error) {
        devicesResult.k(RegisteredDevicesResult.failStatus(RegisteredDevicesResult.Type.GET_ALL, error));
        // The fetch has finished, so tracking is cleared; the empty result that cancelRequest
        // passes follows the outcome.
        cancelRequest();
        return false;
    }

    @Override
    public void onSuccess(List<RegisteredDevice> value) {
        devicesResult.k(RegisteredDevicesResult.successStatus(RegisteredDevicesResult.Type.GET_ALL, value));
        cancelRequest();
    }

    private void onInfoUpdated(RegisteredDevice device) {
        devicesResult.k(RegisteredDevicesResult.successStatus(RegisteredDevicesResult.Type.UPDATE_INFO, null));
        resetDevicesResult();
    }

    private boolean onInfoUpdateFailed(LogiError error) {
        devicesResult.k(RegisteredDevicesResult.failStatus(RegisteredDevicesResult.Type.UPDATE_INFO, error));
        resetDevicesResult();

        return false;
    }

    private void onUnregistered(String deviceId) {
        devicesResult.k(RegisteredDevicesResult.successStatus(RegisteredDevicesResult.Type.UNREGISTER, null));
        resetDevicesResult();
    }

    private boolean onUnregisterFailed(LogiError error) {
        devicesResult.k(RegisteredDevicesResult.failStatus(RegisteredDevicesResult.Type.UNREGISTER, error));
        resetDevicesResult();

        return false;
    }

    private void resetDevicesResult() {
        devicesResult.k(new RegisteredDevicesResult());
    }

    /**
     * Also runs at the start of each new fetch, which passes an empty result just before the
     * loading one.
     */
    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();

            pendingRequest = null;
        }

        currentAccountId = null;
        resetDevicesResult();
    }

    @Override
    public List<RegisteredDevice> get() {
        // Unlike getDevice, which goes by the current account id, this reads the repository's list
        // without an account id.
        return deviceRepository.getDevices();
    }

    @Override
    public RegisteredDevice getDevice(String id) {
        return deviceRepository.findDevice(accountManager.getAccountID(), id);
    }

    @Override
    public String getCurrentDeviceId() {
        return deviceRepository.getCurrentDeviceId();
    }

    @Override
    public void clearDevices() {
        deviceRepository.clearDevices();
    }

    @Override
    public void forgetDevice(String deviceId) {
        deviceRepository.forgetDevice(deviceId);
    }

    @Override
    public LiveData<RegisteredDevicesResult> getDevicesLiveData() {
        return devicesResult;
    }
}
