/*
 * Routes geofence calls for an accessory id. A trigger refreshes that accessory's geofence through
 * GeofenceManager only when the preferences enable geofencing for it. Starting monitoring and
 * asking whether it is active both go to GeofenceStatusManager.
 */
package app.viewmodel;

import com.garnelix.circle.data.ApplicationPreferences;

import app.devices.GeofenceManager;
import app.devices.GeofenceStatusManager;

public class GeofenceControllerImpl implements GeofenceController {
    private ApplicationPreferences preferences;
    private GeofenceManager locationRepository;
    private GeofenceStatusManager automationRepository;

    public GeofenceControllerImpl(ApplicationPreferences preferences, GeofenceManager locationRepository, GeofenceStatusManager automationRepository) {
        this.preferences = preferences;
        this.locationRepository = locationRepository;
        this.automationRepository = automationRepository;
    }

    @Override
    public void onGeofenceTriggered(String accessoryId)   {
        // A trigger for an accessory with geofencing turned off is dropped without any refresh.
        if (!preferences.isGeoFenceEnabled(accessoryId)) {
            return;
        }

        locationRepository.refreshGeofence(accessoryId);
    }

    @Override
    public void startGeofencing() {
        automationRepository.startMonitoring();
    }

    @Override
    public boolean isGeofenceActive(String accessoryId) {
        // Answers from GeofenceStatusManager, not from the preference that onGeofenceTriggered
        // checks.
        return automationRepository.isMonitoring(accessoryId);
    }

}
