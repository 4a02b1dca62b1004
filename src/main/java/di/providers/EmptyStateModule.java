/*
 * Returns a fresh GeofenceStatusController from its no-argument constructor on every call.
 */
package di.providers;

import app.accessory.settings.GeofenceStatusController;

public abstract class EmptyStateModule {
  static GeofenceStatusController provideEmptyState() {
    return new GeofenceStatusController();
  }
}
