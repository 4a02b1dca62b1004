/*
 * Holds at most one pending notification-automation change until the user answers: markPending
 * records the wanted value, and applyPending consumes it, enabling automation or opening the
 * device rules flow only when confirmed.
 */
package app.settings;

import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

public class NotificationsPendingState {
    private PendingChange pending = null;
    /**
     * True when the configuration is not enabled and either isMaster is false or isCamera is true;
     * e.g. isMaster true with isCamera false gives false.
     */
    boolean isEnableRequired(boolean isMaster, boolean isCamera, NotificationsConfiguration configuration) {
        boolean isMasterOn = !configuration.isEnabled();
        boolean isMasterAndCameraOn = isMaster && isCamera && isMasterOn;
        return !isMaster && isMasterOn || isMasterAndCameraOn;
    }

    void markPending(boolean enabled) {
        this.pending = new PendingChange();
        this.pending.enabledValue = enabled;
    }


    void applyPending(boolean confirmed, SmartLocationSettingsFragment settings) {
        if (!hasPending()) {
            return;
        }
        boolean enableValue = this.pending.enabledValue;
        this.pending = null;
        if (!confirmed) {
            return;
        }
        if (enableValue) {
            settings.enableNotificationAutomation();
            return;
        }
        settings.openDeviceRulesFlow(false);
    }

    boolean hasPending() {
        return this.pending != null;
    }

    private class PendingChange {
        boolean enabledValue;
    }
}
