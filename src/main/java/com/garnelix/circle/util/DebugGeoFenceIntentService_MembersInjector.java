/*
 * Static helper that writes a GeofenceStatusManager into the service's package-private
 * fenceManager field.
 */
package com.garnelix.circle.util;

import app.devices.GeofenceStatusManager;

public final class DebugGeoFenceIntentService_MembersInjector
    implements mb.a_2<DebugGeoFenceIntentService> {
  public static void injectFenceManager(DebugGeoFenceIntentService instance,
      GeofenceStatusManager fenceManager) {
    instance.fenceManager = fenceManager;
  }
}
