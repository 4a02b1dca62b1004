package app.registration;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;

import logging.Logger2;

/**
 * Refreshes the geofence of one camera after its location changed or went missing. The geofence
 * service rebuilds the fence and then reports this phone's in/out status for it; the caller is
 * told once the refresh is under way, while its screen is still alive.
 */
public class GeofenceRepository {

    /**
     * EDIT: the location settings of a camera that is already set up are being changed.
     */
    public enum Mode {
        EDIT
    }

    public interface GeofenceCallback {
        void onStatusSent(String accessoryId);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setStatus(Activity activity, String accessoryId, String accessoryName, Mode mode,
                          GeofenceCallback callback, LifecycleOwner lifecycleOwner) {
        Logger2.tag(GeofenceRepository.class.getSimpleName())
                .i("setStatus %s for %s (%s)", mode, accessoryId, accessoryName);
        GcmGeofenceService.enqueueUpdate(activity.getApplicationContext(), accessoryId);
        handler.post(() -> {
            if (lifecycleOwner == null
                    || lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                callback.onStatusSent(accessoryId);
            }
        });
    }

    /**
     * Drops the answers not yet delivered.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
