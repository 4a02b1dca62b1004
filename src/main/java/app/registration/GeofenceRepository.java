package app.registration;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.location.MapLocationFragment;
import app.messaging.LocationUpdater;

import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.google.android.gms.maps.model.LatLng;

import logging.Logger2;

/**
 * Lets the user set the home location of one camera on the map (MapLocationFragment): its locate
 * button moves the map to this phone's fix, and its "set home" button saves the point to the
 * cloud. Once the map closes, the geofence service rebuilds the camera's fence and then reports
 * this phone's in/out status for it, and the caller is told, while its screen is still alive.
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
        LocationUpdater locationUpdater = new LocationUpdater();
        MapLocationFragment[] map = new MapLocationFragment[1];
        map[0] = MapLocationFragment.newInstance(new MapLocationFragment.LocationCallbacks() {
            private boolean ended;

            @Override
            public void onPickStart() {
            }

            @Override
            public void onPickEnd() {
                // Guards against a second end report for the same map.
                if (ended) {
                    return;
                }
                ended = true;
                GcmGeofenceService.enqueueUpdate(activity.getApplicationContext(), accessoryId);
                handler.post(() -> {
                    if (lifecycleOwner == null
                            || lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                        callback.onStatusSent(accessoryId);
                    }
                });
            }

            @Override
            public void onLocateRequested() {
                locationUpdater.requestLocation(activity, location -> {
                    if (location != null && map[0].isAdded()) {
                        map[0].updateHomeLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                });
            }
        }, accessoryId);
        map[0].show(((FragmentActivity) activity).getSupportFragmentManager(), MapLocationFragment.class.getSimpleName());
    }

    /**
     * Drops the answers not yet delivered.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
