/*
 * Keeps this phone's notification registration in step with the server through AccountManager and
 * clears local device data when a device goes away. This phone is identified by the notification
 * device id in ApplicationPreferences, which saveRegistration and clearNotificationDevice change
 * together with the stored DeviceRegistration. Server calls report through SuccessCallback and
 * LogiErrorCallback, and successful results update RegisteredDeviceRepository before the caller is
 * told. updateRegistration recovers from duplicate system-id or token errors by fetching the
 * device list, unregistering the clashing device and calling itself again. Unregistration retries
 * through the attemptCount field, which unregisterWithRetries resets and which every
 * unregistration on one instance shares.
 */
package app.devices;

import android.text.TextUtils;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.database.DeviceLocationRulesRepository;
import app.database.DeviceLocationStatusRepository;
import app.database.DeviceRegistrationRepository;
import app.database.RegisteredDeviceRepository;

import app.registration2.DeviceRegistrationFactory;
import app.registration.DeviceRegistrationMapper;

import ke.a_2;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegistrationManager {
    private static final String TAG = "s0";
    /**
     * Number of the unregister request now being sent; unregisterWithRetries sets it to 1 and each
     * retried failure adds one.
     */
    private int attemptCount = 0;

    private AccountManager accountManager;
    private RegisteredDeviceRepository deviceStore;
    DeviceRegistrationRepository registrationStore;
    private DeviceLocationRulesRepository mediaStore;
    private DeviceLocationStatusRepository sessionStore;
    private ApplicationPreferences preferences;
    private DeviceRegistrationFactory registrationFactory;

    public DeviceRegistrationManager(AccountManager accountManager,
                                     RegisteredDeviceRepository deviceStore,
                                     DeviceRegistrationRepository registrationStore,
                                     DeviceLocationRulesRepository mediaSessionStore,
                                     DeviceLocationStatusRepository deviceSessionStore,
                                     ApplicationPreferences preferences) {
        // Supplies a new DeviceRegistrationFactory; the package-private constructor below takes
        // one from the caller instead.
        this(accountManager, deviceStore, registrationStore, mediaSessionStore, deviceSessionStore, preferences, new DeviceRegistrationFactory());
    }

    /**
     * Unregisters the device that holds the same registration values and then
     * updates the registration of this device again.
     * */
    private void onObsoleteDevicesExisted(String duplicateDeviceId, DeviceRegistration registration,
                                          SuccessCallback<DeviceRegistration> successCallback,
                                          LogiErrorCallback errorCallback, FallbackAction fallbackAction) {
        a_2.e(TAG).i("onObsoleteDevicesExisted, onObsoleteDeviceExisted " + duplicateDeviceId);
        // Single attempt with no fallback: if that device id is already invalid or unknown, its
        // local data is cleared and errorCallback gets the error, so updateRegistration is not
        // called again.
        unregisterDeviceOnce(duplicateDeviceId,
                (removedDeviceId) -> updateRegistration(registration, successCallback, errorCallback, fallbackAction),
                errorCallback);
    }

    /**
     * Deletes locally stored data of the device.
     *
     * @param deviceId id of device to delete
     * @param isCurrentDevice true if device is current, false otherwise
     */
    private void clearDeviceData(String deviceId, boolean isCurrentDevice) {
        mediaStore.deleteByDevice(deviceId);
        sessionStore.deleteByDeviceId(deviceId);

        // The remaining clears are not per device: they drop the stored registration, every
        // notification configuration and the geofences of all cameras, so they run only for this
        // phone.
        if (isCurrentDevice) {
            registrationStore.clear();
            preferences.removeAllNotificationConfigurations();
            preferences.clearGeofencesForAllCameras();
        }
    }

    private void clearNotificationDevice() {
        // An empty id is what the TextUtils.isEmpty checks in removeCurrentDevice,
        // fetchRegisteredDevices and DeviceCleanupManager take as no current device.
        preferences.setNotificationDeviceId("");
        registrationStore.clear();
    }

    private void saveRegistration(DeviceRegistration registration, String notificationDeviceId) {
        // Id and registration are written together so that getNotificationDeviceId and
        // getStoredRegistration describe the same device.
        preferences.setNotificationDeviceId(notificationDeviceId);
        registrationStore.save(registration);
    }

    /**
     * Linear scan by id; an empty list yields false, which fetchRegisteredDevices takes to mean
     * the current device was removed on the server.
     */
    private boolean containsDevice(List<RegisteredDevice> registeredDevices, String deviceId) {
        for (RegisteredDevice registeredDevice : registeredDevices) {
            if (registeredDevice.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unregister device with retry functionality
     * */
    private void unregisterDevice(String accountId, String deviceId, SuccessCallback<String> successCallback,
                                  LogiErrorCallback errorCallback, FallbackAction fallbackAction, int attempts) {
        // Each retry calls this method again with the same callbacks, so each call to
        // unregisterWithRetries ends in exactly one of successCallback, errorCallback or the
        // fallback.
        a_2.e(DeviceRegistrationManager.class.getSimpleName()).i("executeUnregisterRequest, currentAttemptNumber = " + attemptCount);
        accountManager.unRegisterDeviceForNotifications(deviceId, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Local records are deleted before the caller is told, so successCallback already
                // sees the device gone from deviceStore.
                cleanupLocal();
                successCallback.onSuccess(deviceId);
            }

            @Override
            public boolean onError(LogiError error) {
                // These errors mean the server no longer knows the device, so local data is
                // cleared as on success, but the caller gets the fallback or, without one, the
                // error, never successCallback.
                if (LogiError.InvalidDeviceId == error || LogiError.DeviceIdNotFound == error) {
                    cleanupLocal();
                    handleFallback(error);
                    return true;
                }

                // Example with attempts = 3: attemptCount starts at 1, a failure makes it 2 and
                // resends, another makes it 3 and resends, and a third fails 3 < 3, so
                // errorCallback gets the third error after three requests; with attempts = 1 only
                // one request is sent.
                if (attemptCount < attempts) {
                    ++attemptCount;
                    unregisterDevice(accountId, deviceId, successCallback, errorCallback, fallbackAction, attempts);
                    return true;
                }

                errorCallback.onError(error);
                return false;
            }

            private void cleanupLocal() {
                deviceStore.deleteByAccountAndDeviceId(accountId, deviceId);
                // Compared before clearNotificationDevice blanks the stored id; read afterwards it
                // would give false for any non-empty deviceId.
                boolean isCurrent = deviceId.equals(getNotificationDeviceId());
                if (isCurrent) {
                    clearNotificationDevice();
                }
                clearDeviceData(deviceId, isCurrent);
            }

            private void handleFallback(LogiError error) {
                if (fallbackAction != null) {
                    fallbackAction.run();
                } else {
                    errorCallback.onError(error);
                }
            }
        });
    }

    private String getCurrentDeviceToken() {
        // A stored registration wins even when its token is empty, as after clearCurrentDevice;
        // the GCM token in preferences is used only when no registration is stored.
        DeviceRegistration savedRegistration = registrationStore.getThisDevice();
        if (savedRegistration != null) {
            return savedRegistration.realmGet$deviceToken();
        }
        return preferences.getGCMToken();
    }

    private void handleDuplicateSystemIdError(DeviceRegistration registration, LogiError error,
                                                     String existingDeviceId, SuccessCallback<DeviceRegistration> successCallback,
                                                     LogiErrorCallback errorCallback, FallbackAction fallbackAction) {
        a_2.e(TAG).i("handleDuplicateSystemIdError, registration.deviceSystemId " + registration.realmGet$deviceSystemId());
        // fetchRegisteredDevices also refreshes deviceStore and may clear this phone locally
        // before the lambda runs.
        fetchRegisteredDevices((devices) -> {
            // another registered device with the same system id or token
            String deviceIdForRemoval = null;
            for (RegisteredDevice registeredDevice : devices) {
                boolean sameDeviceSystemId = registeredDevice.realmGet$deviceSystemId().equals(registration.realmGet$deviceSystemId());
                boolean sameDeviceToken = registeredDevice.realmGet$deviceToken().equals(registration.realmGet$deviceToken());
                // existingDeviceId is this phone's id, so the search skips it; only the first
                // clashing device is removed, and if updateRegistration then fails with a
                // duplicate error again this path repeats for the next one.
                if ((sameDeviceSystemId || sameDeviceToken) && !registeredDevice.realmGet$deviceId().equals(existingDeviceId)) {
                    deviceIdForRemoval = registeredDevice.realmGet$deviceId();
                    break;
                }
            }

            if (deviceIdForRemoval != null) {
                onObsoleteDevicesExisted(deviceIdForRemoval, registration, successCallback, errorCallback, fallbackAction);
            } else {
                // No other device clashes, so the caller gets the original duplicate error.
                errorCallback.onError(error);
            }

        }, errorCallback);
    }

    public CancelableRequest fetchRegisteredDevices(SuccessCallback<List<RegisteredDevice>> successCallback, LogiErrorCallback errorCallback) {
        // The account id is read before the request, so the result is stored under the account
        // active when the call started.
        final String accountId = accountManager.getAccountID();
        return accountManager.getAllRegisteredDevices(new LogiResultCallback<List<RegisteredDevice>>() {
            @Override
            public void onSuccess(final List<RegisteredDevice> result) {
                // A null result changes nothing locally but is still passed to successCallback.
                if (result != null) {
                    deviceStore.replaceAllForAccount(accountId, result);
                    String currentDeviceId = getNotificationDeviceId();
                    // Example: a current id is set and the server returns an empty list or one
                    // without it; the phone is taken as unregistered and loses its id,
                    // registration, notification configurations and geofences.
                    if (!TextUtils.isEmpty(currentDeviceId) && !containsDevice(result, currentDeviceId)) {
                        clearNotificationDevice();
                        clearDeviceData(currentDeviceId, true);
                    }
                }

                successCallback.onSuccess(result);
            }

            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return false;
            }
        });
    }

    public CancelableRequest registerDevice(String pushToken, SuccessCallback<String> successCallback, LogiErrorCallback errorCallback) {
        // null stands where buildCurrentRegistration passes the saved device name; the id returned
        // by the server becomes the notification device id only on success.
        final DeviceRegistration registration = registrationFactory.createRegistration(pushToken, null);
        return accountManager.registerDevice(registration, new LogiResultCallback<String>() {
            @Override
            public void onSuccess(final String notificationDeviceId) {
                saveRegistration(registration, notificationDeviceId);
                successCallback.onSuccess(notificationDeviceId);
            }

            @Override
            public boolean onError(LogiError error) {
                errorCallback.onError(error);
                return false;
            }
        });
    }

    public void unregisterWithRetries(String deviceId, final SuccessCallback<String> successCallback,
                                      LogiErrorCallback errorCallback, FallbackAction fallbackAction, int attempts) {
        String accountId = accountManager.getAccountID();
        attemptCount = 1;
        unregisterDevice(accountId, deviceId, successCallback, errorCallback, fallbackAction, attempts);
    }

    public CancelableRequest updateDevice(RegisteredDevice registeredDevice, SuccessCallback<RegisteredDevice> successCallback,
                                          LogiErrorCallback errorCallback) {
        final DeviceRegistration registration = new DeviceRegistrationMapper().toRegistration(registeredDevice);
        return accountManager.updateDeviceRegistration(registration, registeredDevice.getAccountId(), registeredDevice.getDeviceId(),
                new LogiResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        String notificationDeviceId = getNotificationDeviceId();
                        deviceStore.save(registeredDevice);
                        // Works for any device of the account; only when the updated device is
                        // this phone is the stored registration also replaced, with a fresh
                        // mapping of that device.
                        if (registeredDevice.realmGet$deviceId().equals(notificationDeviceId)) {
                            saveRegistration(new DeviceRegistrationMapper().toRegistration(registeredDevice), notificationDeviceId);
                        }
                        successCallback.onSuccess(registeredDevice);
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        errorCallback.onError(error);
                        return false;
                    }
                });
    }

    public CancelableRequest updateRegistration(final DeviceRegistration registration,
                                                final SuccessCallback<DeviceRegistration> successCallback,
                                                LogiErrorCallback errorCallback,
                                                FallbackAction fallbackAction) {
        // Always targets this phone: the id is read from preferences when the call starts and
        // reused in both handlers.
        final String deviceId = getNotificationDeviceId();
        return accountManager.updateDeviceRegistration(registration, accountManager.getAccountID(), deviceId, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The local device record is patched only if deviceStore already holds it; the
                // registration is saved either way.
                RegisteredDevice registeredDevice = findRegisteredDevice(accountManager.getAccountID(), deviceId);
                if (registeredDevice != null) {
                    new DeviceRegistrationMapper().updateDevice(registeredDevice, registration);
                    deviceStore.save(registeredDevice);
                }
                saveRegistration(registration, deviceId);
                successCallback.onSuccess(registration);
            }

            @Override
            public boolean onError(LogiError error) {
                if (LogiError.DuplicateDeviceSystemId == error || LogiError.DuplicateDeviceToken == error) {
                    handleDuplicateSystemIdError(registration, error, deviceId, successCallback, errorCallback, fallbackAction);
                    return true;
                }

                // Without a fallback, InvalidDeviceId and InvalidAccountForDevice fall through to
                // errorCallback and nothing local is cleared; with one, only
                // InvalidAccountForDevice also removes the current device first.
                if (LogiError.InvalidDeviceId == error && fallbackAction != null) {
                    fallbackAction.run();
                    return true;
                }

                if (LogiError.InvalidAccountForDevice == error && fallbackAction != null) {
                    removeCurrentDevice();
                    fallbackAction.run();
                    return true;
                }
                errorCallback.onError(error);
                return false;
            }
        });
    }

    public void clearCurrentDevice() {
        // Blanks the push token in the local device record, the stored registration and
        // preferences but keeps the notification device id; afterwards, with a registration
        // stored, getCurrentDeviceToken returns the empty token and isOtherDevice is true for any
        // non-empty token.
        RegisteredDevice registeredDevice = findRegisteredDevice(accountManager.getAccountID(), getNotificationDeviceId());
        if (registeredDevice != null) {
            registeredDevice.realmSet$deviceToken("");
            deviceStore.save(registeredDevice);
        }
        registrationStore.updateDeviceToken("");
        preferences.clearGCMToken();
    }

    public void removeCurrentDevice() {
        // Local only, with no server request; returns at once when there is no current id.
        final String notificationDeviceId = getNotificationDeviceId();
        if (TextUtils.isEmpty(notificationDeviceId)) {
            return;
        }

        // The id was captured above because clearNotificationDevice blanks it before the device
        // record and data are deleted.
        clearNotificationDevice();
        deviceStore.deleteByAccountAndDeviceId(accountManager.getAccountID(), notificationDeviceId);
        clearDeviceData(notificationDeviceId, true);
    }

    public DeviceRegistration buildCurrentRegistration() {
        DeviceRegistration savedRegistration = getStoredRegistration();
        // Reuses the saved device name when a registration is stored, otherwise passes null; the
        // token comes from getCurrentDeviceToken.
        return registrationFactory.createRegistration(getCurrentDeviceToken(), savedRegistration != null ? savedRegistration.realmGet$deviceName() : null);
    }

    /**
     * Takes the DeviceRegistrationFactory from the caller; mediaSessionStore and
     * deviceSessionStore are kept as mediaStore and sessionStore.
     */
    DeviceRegistrationManager(AccountManager accountManager,
                              RegisteredDeviceRepository deviceStore,
                              DeviceRegistrationRepository registrationStore,
                              DeviceLocationRulesRepository mediaSessionStore,
                              DeviceLocationStatusRepository deviceSessionStore,
                              ApplicationPreferences preferences,
                              DeviceRegistrationFactory registrationFactory) {
        this.accountManager = accountManager;
        this.deviceStore = deviceStore;
        this.registrationStore = registrationStore;
        this.preferences = preferences;
        this.mediaStore = mediaSessionStore;
        this.sessionStore = deviceSessionStore;
        this.registrationFactory = registrationFactory;
    }

    public void removeRegisteredDevice(String deviceId) {
        // Deletes only the local record: no server request, and location and notification data
        // stay.
        deviceStore.deleteByAccountAndDeviceId(accountManager.getAccountID(), deviceId);
    }

    public void unregisterDeviceOnce(String deviceId, SuccessCallback<String> successCallback, LogiErrorCallback errorCallback) {
        unregisterWithRetries(deviceId, successCallback, errorCallback, null, 1);
    }

    public List<RegisteredDevice> getRegisteredDevices() {
        // Reads what deviceStore holds for the current account; no server request is made.
        return deviceStore.findAllByAccountId(accountManager.getAccountID());
    }

    public DeviceRegistration getStoredRegistration() {
        return registrationStore.getThisDevice();
    }

    public RegisteredDevice findRegisteredDevice(String accountId, String deviceId) {
        return deviceStore.findByAccountAndDeviceId(accountId, deviceId);
    }

    public String getNotificationDeviceId() {
        return preferences.getNotificationDeviceId();
    }

    public boolean isOtherDevice(String token) {
        // token must be non-null; it is compared with the stored registration's token, or with the
        // GCM token when none is stored.
        return !token.equals(getCurrentDeviceToken());
    }

    public RegisteredDevice findDevice(String accountId, String deviceId) {
        return findRegisteredDevice(accountId, deviceId);
    }

    public List<RegisteredDevice> getDevices() {
        return getRegisteredDevices();
    }

    /**
     * The id this phone is registered under for notifications.
     */
    public String getCurrentDeviceId() {
        return getNotificationDeviceId();
    }

    public void forgetDevice(String deviceId) {
        removeRegisteredDevice(deviceId);
    }

    /**
     * Local only: drops the stored devices of the current account.
     */
    public void clearDevices() {
        // Unlike fetchRegisteredDevices receiving an empty list, this leaves the notification
        // device id, registration and other data of this phone in place.
        deviceStore.replaceAllForAccount(accountManager.getAccountID(), new ArrayList<>());
    }

    public CancelableRequest updateDeviceInfo(RegisteredDevice device, SuccessCallback<RegisteredDevice> successCallback,
                                              LogiErrorCallback errorCallback) {
        return updateDevice(device, successCallback, errorCallback);
    }

    /**
     * One unregister request for a device of this account, no fallback.
     */
    public void unregisterDevice(String deviceId, SuccessCallback<String> successCallback, LogiErrorCallback errorCallback) {
        unregisterDeviceOnce(deviceId, successCallback, errorCallback);
    }
}
