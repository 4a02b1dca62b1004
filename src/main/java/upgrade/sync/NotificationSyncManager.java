/*
 * Resends notification configurations that are not at the latest revision for the user's
 * accessories, and records for the account that notifications are synced. updateNotifications
 * picks the accessories, marks each configuration latest and sends it asynchronously. The success
 * and error callbacks both end in handleAccessoryResult, which counts results in a shared list.
 * Once all results have arrived, it sets the synced flag and passes the failed names to the
 * listener. If there is nothing to send, the flag is set and success is reported at once.
 */
package upgrade.sync;

import android.text.TextUtils;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;

public class NotificationSyncManager {
    DeviceRegistrationManager session;
    NotificationsRepository notifications;
    private AccountManager accountManager;
    private ApplicationPreferences preferences;
    /**
     * Replaced on each updateNotifications call; a run still pending reports to whichever listener
     * was set last.
     */
    FailureListener listener;

    public NotificationSyncManager(DeviceRegistrationManager session, NotificationsRepository notifications, AccountManager accountManager, ApplicationPreferences preferences) {
        this.session = session;
        this.notifications = notifications;
        this.accountManager = accountManager;
        this.preferences = preferences;
    }

    /**
     * Linear search by accessoryId that returns the first match, or null when none matches; each
     * accessory in the list needs a non-null accessoryId.
     */
    private Accessory findAccessory(List<Accessory> accessories, String accessoryId) {
        for (Accessory acc : accessories) {
            if (acc.accessoryId.equals(accessoryId)) {
                return acc;
            }
        }
        return null;
    }

    private void notifyFailures(List<String> failedNames) {
        if (listener != null) {
            listener.onFailures(failedNames);
        }
    }

    /**
     * Success is an onFailures call with an empty list.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onFailures(new ArrayList<String>());
        }
    }

    /**
     * Counts one result. Example: with two accessories where the first send fails, the second call
     * finds 2 ids in processedIds and the first name in failedNames, so the account is marked
     * synced and notifyFailures gets that one name. The synced flag is set even when some sends
     * failed.
     */
    private void handleAccessoryResult(List<String> processedIds, List<Accessory> pendingAccessories, Accessory accessory, List<String> failedNames, boolean success) {
        ke.a_2.e(NotificationSyncManager.class.getSimpleName()).i("onAccessoryManaged, accessory " + accessory.accessoryId + ", isSuccess " + success);
        processedIds.add(accessory.accessoryId);
        if (!success) {
            failedNames.add(accessory.name);
        }
        if (processedIds.size() == pendingAccessories.size()) {
            preferences.setAccountNotificationsSynced(accountManager.getAccountID(), true);
            if (!failedNames.isEmpty()) {
                notifyFailures(failedNames);
            } else {
                notifySuccess();
            }
        }
    }

    /**
     * @param allAccessories all accessories of the user
     * @return accessories whose notification configuration is not at the latest revision
     */
    public List<Accessory> getAccessoriesWithNotifications(List<Accessory> allAccessories) {
        List<Accessory> accessoriesToSync = new ArrayList<>();
        // Without a notification device id nothing can be sent, so the list is empty and
        // updateNotifications reports success at once.
        if (TextUtils.isEmpty(session.getNotificationDeviceId())) {
            return accessoriesToSync;
        }
        // get all accessories with notifications
        List<NotificationsConfiguration> registeredNotifications = notifications.getAccessoryConfigurations();
        // Iterates the stored configurations rather than the accessories, so the result follows
        // configuration order, and configurations whose accessory is not in allAccessories are
        // skipped.
        for (NotificationsConfiguration conf : registeredNotifications) {
            Accessory acc = findAccessory(allAccessories, conf.getAccessoryId());
            if (!conf.isLatestRevision() && acc != null) {
                accessoriesToSync.add(acc);
            }
        }
        return accessoriesToSync;
    }

    public void updateNotifications(List<Accessory> userAccessories, FailureListener listener) {
        ke.a_2.e(NotificationSyncManager.class.getSimpleName()).i("updateNotifications");
        this.listener = listener;
        final List<Accessory> accessoriesWithNotifications = getAccessoriesWithNotifications(userAccessories);
        if (accessoriesWithNotifications == null || accessoriesWithNotifications.isEmpty()) {
            // Having nothing to send still counts as a completed sync for this account.
            preferences.setAccountNotificationsSynced(accountManager.getAccountID(), true);
            notifySuccess();
        } else {
            final List<String> processedIds = new ArrayList<>();
            final List<String> failedNames = new ArrayList<>();
            for (final Accessory accessory : accessoriesWithNotifications) {
                String accessoryId = accessory.accessoryId;
                // The configuration is marked latest before it is sent.
                NotificationsConfiguration configuration = notifications.getConfiguration(accessoryId);
                configuration.setLatestRevision();
                // Sends are started in a loop without waiting for each other; results are matched
                // only by count through the shared processedIds and failedNames.
                notifications.sendConfiguration(session.getNotificationDeviceId(),
                        configuration,
                        v -> onSuccess(processedIds, accessoriesWithNotifications, accessory, failedNames, v),
                        new NotificationErrorCallback(this, processedIds, accessoriesWithNotifications, accessory, failedNames));
            }
        }
    }

    /**
     * Static entry that NotificationErrorCallback uses to reach the private onFailure.
     */
    public static boolean forwardError(NotificationSyncManager manager, List processedIds, List pendingAccessories, Accessory accessory, List failedNames, LogiError error) {
        return manager.onFailure(processedIds, pendingAccessories, accessory, failedNames, error);
    }

    private void onSuccess(List processedIds, List pendingAccessories, Accessory accessory, List failedNames, Void v) {
        handleAccessoryResult(processedIds, pendingAccessories, accessory, failedNames, true);
    }

    /**
     * Marks the accessory failed and returns true to the error callback.
     */
    private boolean onFailure(List processedIds, List pendingAccessories, Accessory accessory, List failedNames, LogiError error) {
        handleAccessoryResult(processedIds, pendingAccessories, accessory, failedNames, false);
        return true;
    }

    public interface FailureListener {
        void onFailures(List<String> failedAccessoriesNames);
    }

}
