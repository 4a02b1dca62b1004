/*
 * Reads and writes per-accessory battery notification records for the current account and hands
 * the rule checks to a policy it creates itself. Each query method loads the record and
 * configurations from the repository on every call, so results follow the latest writes made by
 * recordShown, resetNotification or the clear methods. Most methods do nothing or return false
 * when the account id is null or empty; removeStaleEntries and isDismissed do not check this
 * first.
 */
package app.battery3;

import com.garnelix.circle.data.core.db.model.realm.BatteryNotificationsInfo;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.devices.NotificationsRepository;

/**
 * Data access layer for battery notification info.
 * Reads/writes BatteryNotificationsInfo records and delegates rule evaluation to BatteryNotificationPolicy.
 */
class BatteryNotificationStore {

    private NotificationsRepository database;
    private BatteryNotificationPolicy policy;
    AccountManager accountManager;

    public BatteryNotificationStore(NotificationsRepository database, AccountManager accountManager) {
        this.database = database;
        this.policy = new BatteryNotificationPolicy();
        this.accountManager = accountManager;
    }

    // -- public API --

    public void removeStaleEntries(List<Accessory> accessories) {
        // Deletes records of the account whose accessory id is not in the list; an empty list
        // deletes every record of the account, and the delete call is made even when nothing is
        // stale.
        String accountId = accountManager.getAccountID();
        List<String> deletedIds = new ArrayList<>();
        List<BatteryNotificationsInfo> batteryInfos = database.getBatteryInfos(accountId);
        for (BatteryNotificationsInfo info : batteryInfos) {
            if (!containsAccessory(accessories, info.getAccessoryId())) {
                deletedIds.add(info.getAccessoryId());
            }
        }
        database.deleteBatteryInfos(deletedIds);
    }

    public boolean shouldShowNewBatteryInfo(Accessory accessory) {
        // Same accessory checks as the policy, repeated here so non-matching accessories and
        // missing accounts return false without reading the repository.
        if (!accessory.isComet() || !accessory.isBatteryMount() ||
                !hasAccount()) {
            return false;
        }
        BatteryNotificationsInfo info = database.getBatteryInfo(accessory.accessoryId,
                accountManager.getAccountID());
        List<NotificationsConfiguration> configs = database.getAccessoryConfigurations();
        return policy.isNewlyAddedPending(accessory, info, configs);
    }

    public boolean isDismissed(String accessoryId) {
        BatteryNotificationsInfo info = database.getBatteryInfo(accessoryId,
                accountManager.getAccountID());
        return policy.isDismissed(info);
    }

    public boolean shouldShowUnpluggedWarning(Accessory accessory) {
        if (!accessory.isComet() || !accessory.isBatteryMount() ||
                !hasAccount()) {
            return false;
        }
        BatteryNotificationsInfo info = database.getBatteryInfo(accessory.accessoryId,
                accountManager.getAccountID());
        List<NotificationsConfiguration> configs = database.getAccessoryConfigurations();
        return policy.shouldShowUnpluggedWarning(accessory, info, configs);
    }

    // Only battery-mounted cameras are marked here.
    public void clearNotification(Accessory accessory) {
        if (!accessory.isComet() || !accessory.isBatteryMount() ||
                !hasAccount()) {
            return;
        }
        database.markBatteryAutoUpdated(accessory.accessoryId, accountManager.getAccountID());
    }

    /**
     * Unlike clearNotification, applies no accessory type check before marking the record.
     */
    public void clearNotificationById(String accessoryId) {
        if (!hasAccount()) {
            return;
        }
        database.markBatteryAutoUpdated(accessoryId, accountManager.getAccountID());
    }

    public void resetNotification(String accessoryId) {
        if (!hasAccount()) {
            return;
        }
        BatteryNotificationsInfo info = database.getBatteryInfo(accessoryId,
                accountManager.getAccountID());
        // newlyAdded is set after the reset so the saved record ends up marked newly added
        // whatever the defaults are.
        info.resetToDefaults();
        info.setNewlyAdded(true);
        database.saveBatteryInfo(info);
    }

    public void recordShown(String accessoryId) {
        if (!hasAccount()) {
            return;
        }
        BatteryNotificationsInfo info = database.getBatteryInfo(accessoryId,
                accountManager.getAccountID());
        // Read, increment, save: for example a count of 2 becomes 3 with the current UTC time in
        // millis, after which isDismissed returns true.
        info.setShownCount(info.getShownCount() + 1);
        info.setLastShownTimestamp(DateTime.now(DateTimeZone.UTC).getMillis());
        database.saveBatteryInfo(info);
    }

    // -- private helpers --

    private boolean containsAccessory(List<Accessory> accessories, String id) {
        for (Accessory item : accessories) {
            // Null entries and entries without an id are skipped rather than matched.
            if (item != null && item.accessoryId != null && item.accessoryId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAccount() {
        // Null and empty ids both count as no account.
        return accountManager.getAccountID() != null && !accountManager.getAccountID().isEmpty();
    }
}
