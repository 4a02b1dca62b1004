package com.garnelix.circle.data.inner_services.gcm;

import app.devices.GeofenceStatusManager;

/**
 * Fills the package-private fields GcmGeofenceService uses for location requests and pending
 * status clearing.
 */
public final class GcmGeofenceServiceInjector implements mb.a_2<GcmGeofenceService> {
  public static void injectAccessoryRepository(final GcmGeofenceService gcmGeofenceService,
      final location.AccessoryLocationRepository dependency) {
    gcmGeofenceService.accessoryRepository = dependency;
  }

  public static void injectGeofenceManager(final GcmGeofenceService gcmGeofenceService,
      final GeofenceStatusManager dependency) {
    gcmGeofenceService.geofenceManager = dependency;
  }
}
