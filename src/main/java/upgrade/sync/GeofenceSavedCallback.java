package upgrade.sync;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.List;

/**
 * Success callback for saving an accessory's old stored location. It holds the same shared
 * progress lists as the rest of the sync and hands them back to the manager, which goes on with
 * the accessory's geofence step.
 */
public final class GeofenceSavedCallback implements SuccessCallback<Void> {
    public final LocationSyncManager syncManager;
    public final Accessory accessory;
    public final String notificationDeviceId;
    public final List processedAccessories;
    public final List totalAccessories;
    public final List failedAccessoriesNames;

    public GeofenceSavedCallback(LocationSyncManager syncManager, Accessory accessory, String notificationDeviceId, List processedAccessories, List totalAccessories, List failedAccessoriesNames) {
        this.syncManager = syncManager;
        this.accessory = accessory;
        this.notificationDeviceId = notificationDeviceId;
        this.processedAccessories = processedAccessories;
        this.totalAccessories = totalAccessories;
        this.failedAccessoriesNames = failedAccessoriesNames;
    }

    @Override
    public void onSuccess(Void v) {
        LocationSyncManager.forwardSyncResult(syncManager, accessory, notificationDeviceId, processedAccessories, totalAccessories, failedAccessoriesNames, v);
    }
}
