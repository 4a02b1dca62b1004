/*
 * Static setters that store two dependencies in package-visible fields of a
 * ForceLocationUpdateJobService: the GeofenceStatusManager goes into its locationRepository field
 * and the AccessoryLocationRepository goes into its locationRequest field.
 */
package com.garnelix.circle.data.inner_services.gcm;

import app.devices.GeofenceStatusManager;

public final class ForceLocationUpdateJobServiceInjector implements mb.a_2<ForceLocationUpdateJobService> {
    public static void injectGeofenceManager(final ForceLocationUpdateJobService forceLocationUpdateJobService,
                                             final GeofenceStatusManager dependency) {
        forceLocationUpdateJobService.locationRepository = dependency;
    }

    public static void injectAccessoryRepository(final ForceLocationUpdateJobService forceLocationUpdateJobService,
                                                 final location.AccessoryLocationRepository dependency) {
        forceLocationUpdateJobService.locationRequest = dependency;
    }
}
