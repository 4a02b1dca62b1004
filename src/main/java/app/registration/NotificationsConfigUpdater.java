/*
 * Queues notification configuration changes for the current account and sends them once
 * GcmRegistrar has made sure the device is registered. Each change is first recorded with
 * ConfigurationChangeManager. The result of a registrar run then either sends every queued change
 * with the stored notification device id, or clears each recorded change and fails it.
 */
package app.registration;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;

import ke.a_2;

public class NotificationsConfigUpdater {
    private NotificationsRepository service;
    private GcmRegistrar registrar;
    private ConfigurationChangeManager deviceService;
    private AccountManager accountManager;
    private DeviceRegistrationManager store;

    /**
     * Requests waiting for the result of the current registrar run; processPending drains and
     * empties the list.
     */
    private List<PendingRequest> pending = new ArrayList<>();

    NotificationsConfigUpdater(GcmRegistrar registrar, AccountManager accountManager, NotificationsRepository service, DeviceRegistrationManager store, ConfigurationChangeManager deviceService) {
        this.registrar = registrar;
        this.accountManager = accountManager;
        this.service = service;
        this.store = store;
        this.deviceService = deviceService;
    }

    public void update(String accountID, NotificationsConfiguration configuration, SuccessCallback<Void> successCallback, LogiErrorCallback errorCallback) {
        // A request for any other account is logged and dropped without calling either callback.
        if (!accountManager.getAccountID().equals(accountID)) {
            a_2.e(NotificationsConfigUpdater.class.getSimpleName()).i("Try to update notifications for other account " + accountID);
            return;
        }

        deviceService.saveChange(configuration.getAccessoryId(), ConfigurationEntry.notifications());
        pending.add(new PendingRequest(configuration, successCallback, errorCallback));
        // If a run is already under way, the request only joins the queue, and that run's result
        // covers it as well.
        if (!registrar.isRunning()) {
            registrar.startWithListener(this::processPending);
        }
    }

    /**
     * Example: two updates arrive while a run is active and the run fails; both recorded changes
     * are cleared, both error callbacks receive LogiError.Unknown, and the queue is emptied.
     */
    void processPending(boolean success) {
        for (PendingRequest request : pending) {
            if (success) {
                String deviceId = store.getNotificationDeviceId();
                service.sendConfiguration(deviceId, request.configuration, request.successCallback, request.errorCallback);
            } else {
                String accessoryId = request.configuration.getAccessoryId();
                deviceService.clearChange(accessoryId, ConfigurationEntry.notifications());

                request.errorCallback.onError(LogiError.Unknown);
            }
        }
        // Emptied once after the loop, so each request is handled by exactly one result.
        pending.clear();
    }

    private static class PendingRequest {
        NotificationsConfiguration configuration;
        SuccessCallback successCallback;
        LogiErrorCallback errorCallback;

        PendingRequest(NotificationsConfiguration configuration, SuccessCallback successCallback, LogiErrorCallback errorCallback) {
            this.configuration = configuration;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }
    }
}
