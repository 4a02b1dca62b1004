/*
 * Reacts to a camera's location. A non-empty location turns tracking on, while an empty one sends
 * a geofence status once and then reports the location unavailable. The statusSent flag links the
 * two methods: handleLocationChange sets it before sending, and the send callback clears it after
 * continuing the fragment's flow, so only one status is in flight at a time.
 */
package app.accessory.settings;

import com.garnelix.circle.data.network.location.model.AccessoryLocation;

import app.camera.removal.UpdateLockToggle;
import app.registration.GeofenceRepository;
import app.settings.SmartLocationSettingsFragment;

import logging.Logger2;

public class GeofenceStatusController {
    private final UpdateLockToggle stateTracker = new UpdateLockToggle();
    private boolean statusSent;
    private GeofenceRepository geofenceRepo = new GeofenceRepository();

    public void handleLocationChange(String accessoryId, String accessoryKey, AccessoryLocation newState, SmartLocationSettingsFragment locationView) {
        if (newState != null && !newState.isEmpty()) {
            locationView.setTrackingEnabled(true);
        } else if (!statusSent) {
            statusSent = true;
            sendGeofenceStatus(accessoryId, accessoryKey, locationView);
        } else {
            locationView.onLocationUnavailable();
        }
    }

    public void sendGeofenceStatus(String accessoryId, String accessoryName,
                                   SmartLocationSettingsFragment fragment) {
        Logger2.forTag(getClass().getSimpleName()).info("setGeofenceStatusChanges");
        GeofenceRepository.GeofenceCallback geofenceCallback = new GeofenceRepository.GeofenceCallback() {

            @Override
            public void onStatusSent(String accessoryId) {
                // Callbacks for an accessory other than the one the fragment now shows are
                // ignored.
                if (!fragment.getAccessoryId().equals(accessoryId)) {
                    return;
                }
                // The opt-in goes on with the home just set (or reports it unavailable); clearing
                // the flag lets the next empty location send again.
                if (statusSent) {
                    fragment.continueTrackDeviceFlow();
                    statusSent = false;
                }
            }
        };
        // The status is set in EDIT mode, using the fragment's activity and passing the fragment
        // itself.
        geofenceRepo.setStatus(fragment.getMainActivity(), accessoryId, accessoryName,
                app.registration.GeofenceRepository.Mode.EDIT, geofenceCallback, fragment);
    }

    public void clearRequests() {
        // Cancels every outstanding request held by the geofence repository.
        geofenceRepo.cancelAll();
    }

    public boolean isBusy() {
        return stateTracker.isLockChangesEnabled();
    }
}
