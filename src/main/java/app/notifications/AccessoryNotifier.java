package app.notifications;

import android.content.Context;

import com.garnelix.circle.data.inner_services.gcm.NotificationService;
import com.garnelix.circle.data.network.accessory.models.Accessory;

/**
 * Shows and removes the per-camera notification that tells the user this phone's in/out-of-home
 * status could not be sent for a camera.
 */
public class AccessoryNotifier {

    /**
     * The camera's name is shown when the camera is known.
     */
    public void notifyError(Context context, String accessoryId, Accessory accessory) {
        String name = accessory != null ? accessory.name : null;
        NotificationService.sendWithInFenceUpdateFailResult(context, accessoryId, name);
    }

    public void cancelNotification(Context context, String accessoryId) {
        NotificationService.sendWithInFenceUpdateFailIgnore(context, accessoryId);
    }
}
