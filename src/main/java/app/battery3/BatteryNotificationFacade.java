/*
 * Single front for battery notification decisions: rule and record calls pass straight to the
 * injected store, while first-frame timing goes to a timer the facade creates itself. Because that
 * timer builds a Handler in its constructor, the facade must be constructed on a thread with a
 * Looper, and its delayed callbacks run on that thread.
 */
package app.battery3;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.List;

/**
 * Entry point for battery notification rules.
 * Coordinates the store and the first-frame timer.
 */
public class BatteryNotificationFacade {

    private BatteryNotificationStore store;
    private VideoStartTimer timer;

    public BatteryNotificationFacade(BatteryNotificationStore store) {
        this.store = store;
        timer = new VideoStartTimer();
    }

    // -- Battery warning eligibility --

    public boolean shouldShowBatteryWarning(Accessory accessory) {
        // The unplugged check comes first, so a store whose unplugged rule holds yields false here
        // even if new battery info is pending; each store call reads the record anew.
        return !store.shouldShowUnpluggedWarning(accessory) &&
                store.shouldShowNewBatteryInfo(accessory);
    }

    public void removeStaleEntries(List<Accessory> accessories) {
        store.removeStaleEntries(accessories);
    }

    // -- Notification state --

    public boolean isDismissed(String accessoryId) {
        return store.isDismissed(accessoryId);
    }

    public boolean shouldShowUnpluggedWarning(Accessory accessory) {
        return store.shouldShowUnpluggedWarning(accessory);
    }

    public void clearNotification(Accessory accessory) {
        store.clearNotification(accessory);
    }

    public void clearNotificationById(String accessoryId) {
        store.clearNotificationById(accessoryId);
    }

    // -- Timer --

    public void scheduleFirstFrameTimeout(Accessory accessory, Runnable onTimeout) {
        // Schedules onTimeout only if setVideoRequiredFirst(true) came first; the timer then
        // clears its flag, so later frames schedule nothing until it is set again.
        timer.onFirstFrameReceived(accessory, onTimeout);
    }

    // -- Stats --

    public void resetNotificationIf(String accessoryId, boolean resetNotification) {
        if (resetNotification) {
            store.resetNotification(accessoryId);
        }
    }

    public void recordShown(String accessoryId) {
        store.recordShown(accessoryId);
    }

    public void setVideoRequiredFirst(boolean present) {
        timer.setVideoRequiredFirst(present);
    }

    public void cancelPendingTimer() {
        timer.cancelPending();
    }
}
