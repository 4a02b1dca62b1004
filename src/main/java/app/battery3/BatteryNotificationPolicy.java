/*
 * Pure checks over an accessory, its stored notification record and the notification
 * configurations, with no fields of its own. The new-battery rule needs at least one enabled
 * configuration and the unplugged rule needs none enabled, so for the same inputs the two never
 * hold together.
 */
package app.battery3;

import com.garnelix.circle.data.core.db.model.realm.BatteryNotificationsInfo;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Stateless decision logic for battery notification rules, based on
 * notification info, accessory state, and configuration.
 */
class BatteryNotificationPolicy {

    /**
     * An empty list counts as all disabled and returns true.
     */
    private boolean allConfigsDisabled(List<NotificationsConfiguration> configs) {
        for (NotificationsConfiguration config : configs) {
            if (config.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public boolean isNewlyAddedPending(Accessory accessory, BatteryNotificationsInfo info,
            List<NotificationsConfiguration> configs) {
        return accessory.isComet() &&
                accessory.isBatteryMount() &&
                info.isNewlyAdded() &&
                !info.isAutoUpdateDone() &&
                !allConfigsDisabled(configs);
    }

    public boolean shouldShowUnpluggedWarning(Accessory accessory, BatteryNotificationsInfo info,
            List<NotificationsConfiguration> configs) {
        if (!accessory.isComet() || !accessory.isBatteryMount() || !info.isNewlyAdded()) {
            return false;
        }
        // After the first showing, the warning only continues while the accessory reports battery
        // as its power source.
        if (info.getShownCount() > 0 && !accessory.isBatteryPowerSource()) {
            return false;
        }
        DateTime oneWeekAgo = DateTime.now(DateTimeZone.UTC).minusDays(7);
        DateTime lastShown = new DateTime(info.getLastShownTimestamp());
        // True when the last showing is more than seven days back; isAfter compares instants, so
        // the zone of lastShown does not matter.
        boolean lastShownLong = oneWeekAgo.isAfter(lastShown);
        return !info.isAutoUpdateDone() &&
                lastShownLong &&
                info.getShownCount() < 4 &&
                allConfigsDisabled(configs);
    }

    public boolean isDismissed(BatteryNotificationsInfo info) {
        // Example: after three recordShown calls the count is 3 and the record counts as
        // dismissed.
        return info.getShownCount() >= 3;
    }
}
