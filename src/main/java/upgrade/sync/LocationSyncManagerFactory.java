/*
 * Creates LocationSyncManager instances from five held sources, one for each constructor argument.
 * Each get() calls get() on every source and passes the results to the constructor, so each call
 * returns a new manager. create() is a static shortcut for the constructor.
 */
package upgrade.sync;

import com.garnelix.circle.data.ApplicationPreferences;

import app.devices.DeviceRegistrationManager;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import location.AccessoryLocationRepository;

/**
 * Implements pb.c_2 for LocationSyncManager by overriding get().
 */
public final class LocationSyncManagerFactory implements pb.c_2<LocationSyncManager> {
  private final rc.a_2<DeviceRegistrationManager> sessionProvider;

  private final rc.a_2<ApplicationPreferences> preferencesProvider;

  private final rc.a_2<AccessoryLocationRepository> locationRepositoryProvider;

  private final rc.a_2<GeofenceManager> geofenceRepositoryProvider;

  private final rc.a_2<LocationRulesRepository> locationRulesServiceProvider;

  public LocationSyncManagerFactory(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider,
      rc.a_2<AccessoryLocationRepository> locationRepositoryProvider,
      rc.a_2<GeofenceManager> geofenceRepositoryProvider,
      rc.a_2<LocationRulesRepository> locationRulesServiceProvider) {
    this.sessionProvider = sessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.geofenceRepositoryProvider = geofenceRepositoryProvider;
    this.locationRulesServiceProvider = locationRulesServiceProvider;
  }

  @Override
  public LocationSyncManager get() {
    // Argument order follows the LocationSyncManager constructor: session, preferences, location
    // repository, geofence manager, rules repository.
    return new LocationSyncManager(
        sessionProvider.get(),
        preferencesProvider.get(),
        locationRepositoryProvider.get(),
        geofenceRepositoryProvider.get(),
        locationRulesServiceProvider.get());
  }

  /**
   * Static equivalent of the constructor: it returns a new factory on each call and stores the
   * given sources unchanged.
   */
  public static LocationSyncManagerFactory create(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider,
      rc.a_2<AccessoryLocationRepository> locationRepositoryProvider,
      rc.a_2<GeofenceManager> geofenceRepositoryProvider,
      rc.a_2<LocationRulesRepository> locationRulesServiceProvider) {
    return new LocationSyncManagerFactory(
        sessionProvider,
        preferencesProvider,
        locationRepositoryProvider,
        geofenceRepositoryProvider,
        locationRulesServiceProvider);
  }
}
