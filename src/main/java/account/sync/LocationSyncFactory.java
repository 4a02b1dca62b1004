/*
 * Dependency-injection factory for LocationSync. It holds providers for the geofence manager, the
 * accessory location repository, the accessory repository and the location rules repository. Each
 * get resolves all four and builds a new LocationSync in that constructor order.
 */
package account.sync;

import dagger.internal.Factory;
import provider.DependencyProvider;

import app.devices.AccessoryRepository;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import location.AccessoryLocationRepository;

public final class LocationSyncFactory implements Factory<LocationSync> {
  private final DependencyProvider<GeofenceManager> locationStoreProvider;

  private final DependencyProvider<AccessoryLocationRepository> accessoryStoreProvider;

  private final DependencyProvider<AccessoryRepository> accessoryRepositoryProvider;

  private final DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider;

  public LocationSyncFactory(DependencyProvider<GeofenceManager> locationStoreProvider,
      DependencyProvider<AccessoryLocationRepository> accessoryStoreProvider,
      DependencyProvider<AccessoryRepository> accessoryRepositoryProvider,
      DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider) {
    this.locationStoreProvider = locationStoreProvider;
    this.accessoryStoreProvider = accessoryStoreProvider;
    this.accessoryRepositoryProvider = accessoryRepositoryProvider;
    this.locationRulesRepositoryProvider = locationRulesRepositoryProvider;
  }

  @Override
  public LocationSync get() {
    // Every call resolves all four providers again, so no LocationSync or collaborator is shared
    // between calls by this factory.
    return new LocationSync(locationStoreProvider.get(), accessoryStoreProvider.get(), accessoryRepositoryProvider.get(), locationRulesRepositoryProvider.get());
  }

  /**
   * Static shorthand that forwards the providers unchanged; nothing is resolved until get is
   * called.
   */
  public static LocationSyncFactory create(DependencyProvider<GeofenceManager> locationStoreProvider,
      DependencyProvider<AccessoryLocationRepository> accessoryStoreProvider,
      DependencyProvider<AccessoryRepository> accessoryRepositoryProvider,
      DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider) {
    return new LocationSyncFactory(locationStoreProvider, accessoryStoreProvider, accessoryRepositoryProvider, locationRulesRepositoryProvider);
  }
}
