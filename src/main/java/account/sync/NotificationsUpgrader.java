/*
 * Brings the notification configurations of requested accessories up to the latest revision and
 * passes them to a saver supplied in the request. upgrade filters the configuration's notification
 * list by accessory id and upgrades each match in place. It then calls the saver exactly once with
 * the matches, the device id and the account id. With no configurations at all, the saver still
 * gets an empty list.
 */
package account.sync;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.ArrayList;
import java.util.List;

public final class NotificationsUpgrader extends RequestHandler<NotificationsUpgrader.UpgradeRequest> {

    /**
     * The old revision is read before setLatestRevision overwrites it. Example: a configuration at
     * revision 2 becomes latest and gains an AccessoryLocationChanged set to true, while one at
     * revision 3 only becomes latest.
     */
    private void upgradeRevision(NotificationsConfiguration item) {
        int revision = item.getRevision();
        item.setLatestRevision();
        if (revision < 3) {
            item.setAccessoryLocationChanged(
                    new NotificationsConfiguration.AccessoryLocationChanged(true));
        }
    }

    protected void upgrade(UpgradeRequest upgradeRequest) {
        List<NotificationsConfiguration> notificationsToUpgrade = new ArrayList<>();

        List<NotificationsConfiguration> notificationsConfigurations
                = upgradeRequest.settings.getNotificationsConfigurations();
        if (notificationsConfigurations == null || notificationsConfigurations.isEmpty()) {
            upgradeRequest.saver.save(notificationsToUpgrade,
                    upgradeRequest.deviceId, upgradeRequest.settings.getAccountId());
            return;
        }
        // Matches are changed in place on the objects returned by the settings' getter;
        // configurations for accessories not in the request are left as they are and not passed
        // on.
        for (NotificationsConfiguration item : notificationsConfigurations) {
            if (upgradeRequest.accessoryIds.contains(item.getAccessoryId())) {
                upgradeRevision(item);
                notificationsToUpgrade.add(item);
            }
        }
        upgradeRequest.saver.save(notificationsToUpgrade,
                upgradeRequest.deviceId, upgradeRequest.settings.getAccountId());
    }

    /**
     * Gets the upgraded list together with the device and account ids; upgrade calls it once per
     * request on both of its paths.
     */
    interface UpgradeSaver {
        void save(List<NotificationsConfiguration> toSend, String deviceId, String accountId);
    }

    static class UpgradeRequest extends SyncRequest {

        AccountSettingsConfiguration settings;
        String deviceId;
        List<String> accessoryIds;
        UpgradeSaver saver;

        UpgradeRequest(AccountSettingsConfiguration settings, String deviceId,
                       List<String> accessoryIds, UpgradeSaver saver) {
            this.settings = settings;
            this.deviceId = deviceId;
            this.accessoryIds = accessoryIds;
            this.saver = saver;
        }
    }
}
