/*
 * Creates a new GeofenceControllerImpl on each get() call, taking the preferences, geofence
 * manager and status manager from the three stored a_2 objects at that call rather than when the
 * factory is built.
 */
package app.viewmodel;

import com.garnelix.circle.data.ApplicationPreferences;

import app.devices.GeofenceManager;
import app.devices.GeofenceStatusManager;
import pb.c_2;
import rc.a_2;

public final class GeofenceControllerFactory implements c_2<GeofenceControllerImpl> {
  private final a_2<ApplicationPreferences> preferencesProvider;

  private final a_2<GeofenceManager> locationRepositoryProvider;

  private final a_2<GeofenceStatusManager> automationRepositoryProvider;

  public GeofenceControllerFactory(a_2<ApplicationPreferences> preferencesProvider,
                                   a_2<GeofenceManager> locationRepositoryProvider,
                                   a_2<GeofenceStatusManager> automationRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.automationRepositoryProvider = automationRepositoryProvider;
  }

  @Override
  public GeofenceControllerImpl get() {
    // The order must match GeofenceControllerImpl's constructor: preferences, then
    // GeofenceManager, then GeofenceStatusManager.
    return new GeofenceControllerImpl(preferencesProvider.get(), locationRepositoryProvider.get(),
        automationRepositoryProvider.get());
  }

  /**
   * Same as the constructor; none of the three objects is called here.
   */
  public static GeofenceControllerFactory create(
      a_2<ApplicationPreferences> preferencesProvider,
      a_2<GeofenceManager> locationRepositoryProvider,
      a_2<GeofenceStatusManager> automationRepositoryProvider) {
    return new GeofenceControllerFactory(preferencesProvider, locationRepositoryProvider, automationRepositoryProvider);
  }
}
