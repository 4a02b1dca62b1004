/*
 * Error callback for one accessory's notification send. It holds the run state of
 * NotificationSyncManager.updateNotifications and, on error, passes that state to
 * NotificationSyncManager.forwardError, which counts the accessory as failed.
 */
package upgrade.sync;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;

import java.util.List;

public final class NotificationErrorCallback implements LogiErrorCallback {
    public final NotificationSyncManager syncManager;
    public final List processedIds;
    public final List pendingAccessories;
    public final Accessory accessory;
    public final List failedNames;

    public NotificationErrorCallback(NotificationSyncManager syncManager, List processedIds, List pendingAccessories, Accessory accessory, List failedNames) {
        this.syncManager = syncManager;
        this.processedIds = processedIds;
        this.pendingAccessories = pendingAccessories;
        this.accessory = accessory;
        this.failedNames = failedNames;
    }

    @Override
    public final boolean onError(LogiError error) {
        // Returns what the manager's failure handler returns, which in the shown handler is true;
        // the cast leaves the error unchanged.
        return NotificationSyncManager.forwardError(syncManager, processedIds, pendingAccessories, accessory, failedNames, (LogiError) error);
    }
}
