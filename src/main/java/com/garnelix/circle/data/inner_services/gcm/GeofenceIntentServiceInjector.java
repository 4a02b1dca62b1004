/*
 * Static setter that stores a GeofenceStatusManager in the geofenceManager field of
 * GeofenceIntentService.
 */
package com.garnelix.circle.data.inner_services.gcm;

import app.devices.GeofenceStatusManager;

public final class GeofenceIntentServiceInjector implements mb.a_2<GeofenceIntentService> {
  public static void injectGeofenceManager(final GeofenceIntentService geofenceIntentService,
      final GeofenceStatusManager dependency) {
    geofenceIntentService.geofenceManager = dependency;
  }
}
