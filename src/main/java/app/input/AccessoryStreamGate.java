/*
 * Decides whether to show an offline hint or a stopped-stream state for an accessory, using a
 * shared two-second window and a pending flag. startGracePeriod and startQuietPeriod both open the
 * window, and isOfflineHintNeeded returns false while it is open. Only startGracePeriod leaves
 * pending set, so after that window ends a connected accessory still needs the hint until
 * clearPending or reset runs.
 */
package app.input;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.video.CameraControl;

import org.joda.time.DateTime;

public class AccessoryStreamGate {
    private boolean pending;
    private DateTime deadline;

    public boolean isOfflineHintNeeded(Accessory accessory, CameraControl cameraControl) {
        if(accessory == null)
            return true;

        // If grace period is active
        if(deadline != null && deadline.isAfterNow()) {
            return false;
        }

        if(cameraControl.isOnline()) {
            return false;
        }

        // Being connected is not enough while pending is still set.
        if(accessory.isConnected() && !pending) {
            return false;
        }

        return true;
    }

    public void reset() {
        deadline = null;
        clearPending();
    }

    public void startGracePeriod() {
        pending = true;
        deadline = DateTime.now().plusSeconds(2);
    }

    public void startQuietPeriod() {
        deadline = DateTime.now().plusSeconds(2);
        pending = false;
    }

    public boolean isStreamStopped(Accessory accessory, CameraControl cameraControl) {
        if(accessory == null)
            return false;

        if(accessory.isStreamOff() && !cameraControl.isOnline()) {
            return true;
        }

        return false;
    }

    public void clearPending() {
        pending = false;
    }
}
