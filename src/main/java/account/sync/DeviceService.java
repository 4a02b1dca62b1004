package account.sync;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.devices.AccessoryRepository;
import app.devices.AccountSettingsRepository;
import app.devices.DeviceRegistrationManager;
import app.devices.LocationRulesRepository;
import logging.Logger2;

/**
 * Keeps an account's per-device settings (location statuses, location rules, notification
 * configurations) across sign-out and sign-in. Before this device leaves the account, its settings
 * are assembled and stored (removeDevices). After a sign-in, post restores them onto the device
 * id the phone is registered under now: location opt-ins and geofences, the location rules that
 * listed the old device, the phone's own rules, then the notification configurations. Screens
 * that read that state wait while isSyncing and are told through their Listener when the sync is
 * over.
 */
public class DeviceService {

    private static final String TAG = DeviceService.class.getSimpleName();

    public interface Listener {
        /**
         * The restore has ended, whether it succeeded or not.
         */
        void onSyncFinished();
    }

    public interface DeviceErrorListener {
        /**
         * A restore step failed for the given id; the remaining steps were not run.
         */
        void onError(String id);
    }

    private final DeviceRegistrationManager session;
    private final AccountManager accountManager;
    private final ApplicationPreferences preferences;
    private final AccountSettingsRepository settingsRepository;
    private final AccessoryRepository accessoryRepository;
    private final AccessoryRulesSync rulesSync;
    private final AccountSettingsAssembler assembler;
    private final AccountSwitchTask switchTask;
    private final LocationSync locationSync;
    private final DeviceRulesUpdater rulesUpdater;
    private final NotificationsUpgrader notificationsUpgrader;
    private final NotificationsUpdater notificationsUpdater;
    private final LocationRulesRepository locationRules;

    private final List<Listener> listeners = new ArrayList<>();
    private boolean syncing;

    public DeviceService(DeviceRegistrationManager session, AccountManager accountManager,
                         ApplicationPreferences preferences,
                         AccountSettingsRepository settingsRepository,
                         AccessoryRepository accessoryRepository,
                         AccessoryRulesSync rulesSync, AccountSettingsAssembler assembler,
                         AccountSwitchTask switchTask, LocationSync locationSync,
                         DeviceRulesUpdater rulesUpdater, NotificationsUpgrader notificationsUpgrader,
                         NotificationsUpdater notificationsUpdater, LocationRulesRepository locationRules) {
        this.session = session;
        this.accountManager = accountManager;
        this.preferences = preferences;
        this.settingsRepository = settingsRepository;
        this.accessoryRepository = accessoryRepository;
        this.rulesSync = rulesSync;
        this.assembler = assembler;
        this.switchTask = switchTask;
        this.locationSync = locationSync;
        this.rulesUpdater = rulesUpdater;
        this.notificationsUpgrader = notificationsUpgrader;
        this.notificationsUpdater = notificationsUpdater;
        this.locationRules = locationRules;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Called before this device leaves the account: the rules of the accessories are fetched fresh,
     * then this device's settings for them are stored under the account. onRemoved runs after that.
     */
    public void removeDevices(List<String> accessoryIds, Runnable onRemoved) {
        final String deviceId = session.getNotificationDeviceId();
        final String accountId = accountManager.getAccountID();
        Logger2.tag(TAG).i("removeDevices, accessories %s", accessoryIds == null ? 0 : accessoryIds.size());
        rulesSync.sync(accessoryIds, deviceId, () -> {
            assembler.assemble(new AccountSettingsAssembler.AssembleRequest(deviceId, accountId,
                    accessoryIds));
            onRemoved.run();
        });
    }

    /**
     * The device could not be unregistered when the account was left; its notification settings
     * are no longer known to be in step with the cloud.
     */
    public void recordUnregisterFailure(String accountId) {
        Logger2.tag(TAG).i("recordUnregisterFailure for %s", accountId);
        preferences.setAccountNotificationsSynced(accountId, false);
    }

    /**
     * Starts restoring the signed-in account's stored settings onto this device. A failed step is
     * reported to errorListener. A call while a restore runs is ignored.
     */
    public void post(DeviceErrorListener errorListener) {
        if (syncing) {
            Logger2.tag(TAG).i("post ignored, sync is running");
            return;
        }
        syncing = true;
        final String accountId = accountManager.getAccountID();
        final AccountSettingsConfiguration settings = settingsRepository.getAccountSettings(accountId);
        switchTask.switchAccount(new AccountSwitchTask.SwitchRequest(settings, accountId,
                deviceId -> finish(),
                deviceId -> restoreLocations(settings, deviceId, accountId, errorListener),
                failedAccountId -> fail(errorListener, failedAccountId)));
    }

    private List<String> getAccessoryIds(String accountId) {
        List<String> ids = new ArrayList<>();
        List<Accessory> accessories = accessoryRepository.getAccessories(accountId);
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                ids.add(accessory.accessoryId);
            }
        }
        return ids;
    }

    private void restoreLocations(AccountSettingsConfiguration settings, String deviceId,
                                  String accountId, DeviceErrorListener errorListener) {
        Logger2.tag(TAG).i("restore settings for account %s", accountId);
        locationSync.sync(new LocationSync.LocationSyncRequest(settings, deviceId,
                getAccessoryIds(accountId),
                (failedId, accessoryId) -> fail(errorListener, failedId),
                (restored, newDeviceId, accessoryIds) ->
                        restoreRules(restored, newDeviceId, accessoryIds, errorListener)));
    }

    private void restoreRules(AccountSettingsConfiguration settings, String deviceId,
                              List<String> accessoryIds, DeviceErrorListener errorListener) {
        rulesUpdater.update(new DeviceRulesUpdater.RulesUpdateRequest(settings, deviceId, accessoryIds,
                (failedId, accessoryId) -> fail(errorListener, failedId),
                (restored, newDeviceId, ids) -> restoreDeviceRules(restored, newDeviceId, ids,
                        restored.getDeviceLocationRules().iterator(), errorListener)));
    }

    /**
     * The phone's own rules of the listed accessories are saved, one after the other, under the
     * device id it has now, which also takes the old id's place among the rules' devices.
     */
    private void restoreDeviceRules(AccountSettingsConfiguration settings, String deviceId,
                                    List<String> accessoryIds, Iterator<DeviceLocationRules> rules,
                                    DeviceErrorListener errorListener) {
        while (rules.hasNext()) {
            DeviceLocationRules item = rules.next();
            if (!accessoryIds.contains(item.getAccessoryId()) || item.getRules() == null) {
                continue;
            }
            if (item.getRules().removeDeviceId(settings.getDeviceId())) {
                item.getRules().addDeviceId(deviceId);
            }
            item.setDeviceId(deviceId);
            locationRules.saveDeviceRules(item,
                    aVoid -> restoreDeviceRules(settings, deviceId, accessoryIds, rules, errorListener),
                    error -> {
                        fail(errorListener, settings.getAccountId());
                        return true;
                    });
            return;
        }
        restoreNotifications(settings, deviceId, accessoryIds, errorListener);
    }

    private void restoreNotifications(AccountSettingsConfiguration settings, String deviceId,
                                      List<String> accessoryIds, DeviceErrorListener errorListener) {
        notificationsUpgrader.upgrade(new NotificationsUpgrader.UpgradeRequest(settings, deviceId,
                accessoryIds,
                (List<NotificationsConfiguration> toSend, String newDeviceId, String accountId) ->
                        notificationsUpdater.update(new NotificationsUpdater.NotificationsUpdateRequest(
                                toSend, accountId, newDeviceId,
                                (failedId, accessoryId) -> fail(errorListener, failedId),
                                () -> complete(accountId)))));
    }

    /**
     * Everything was restored, so the stored copy is not needed any more.
     */
    private void complete(String accountId) {
        Logger2.tag(TAG).i("settings restored for account %s", accountId);
        settingsRepository.deleteAccountSettings(accountId);
        preferences.setAccountNotificationsSynced(accountId, true);
        finish();
    }

    private void fail(DeviceErrorListener errorListener, String id) {
        Logger2.tag(TAG).i("restore failed for %s", id);
        if (errorListener != null) {
            errorListener.onError(id);
        }
        finish();
    }

    private void finish() {
        syncing = false;
        // A copy, so listeners may remove themselves while being told.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSyncFinished();
        }
    }
}
