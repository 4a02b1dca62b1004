package app.playback;

import android.os.SystemClock;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.video.CameraControl;

/**
 * Decides how the stream screen shows the selected camera. After a live start is requested the
 * camera gets a quiet period in which it counts as online even while the cloud still reports it
 * disconnected (a sleeping camera needs time to wake up).
 */
public class PlaybackStateHolder {

    private static final long QUIET_PERIOD_MS = 30 * 1000L;

    private long quietPeriodEnd;

    /**
     * True when only recordings can be played because the camera's live stream is turned off.
     */
    public boolean isAvailable(Accessory accessory, CameraControl cameraControl) {
        return accessory != null && accessory.isStreamOff();
    }

    public boolean isOnline(Accessory accessory, CameraControl cameraControl) {
        if (accessory == null) {
            return false;
        }
        if (accessory.isConnected() || isInQuietPeriod()) {
            return true;
        }
        return cameraControl != null && cameraControl.isOnline();
    }

    public void startQuietPeriod() {
        quietPeriodEnd = SystemClock.elapsedRealtime() + QUIET_PERIOD_MS;
    }

    public boolean isInQuietPeriod() {
        return SystemClock.elapsedRealtime() < quietPeriodEnd;
    }

    /**
     * Ends a running quiet period.
     */
    public void resetState() {
        quietPeriodEnd = 0;
    }

    /**
     * Called when the stream screen resumes: nothing from the previous session is kept.
     */
    public void reset() {
        resetState();
    }
}
