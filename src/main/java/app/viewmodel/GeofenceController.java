/*
 * Contract for checking, reacting to and starting geofence monitoring per accessory id.
 */
package app.viewmodel;

public interface GeofenceController {
    boolean isGeofenceActive(String accessoryId);

    void onGeofenceTriggered(String accessoryId);

    void startGeofencing();
}
