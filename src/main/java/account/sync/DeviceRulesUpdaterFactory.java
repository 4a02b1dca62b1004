/*
 * Dependency-injection factory for DeviceRulesUpdater. Each get resolves the location rules
 * repository from its provider and wraps it in a new updater, and create is a static shorthand for
 * the constructor.
 */
package account.sync;

import dagger.internal.Factory;
import provider.DependencyProvider;

import app.devices.LocationRulesRepository;

public final class DeviceRulesUpdaterFactory implements Factory<DeviceRulesUpdater> {
  private final DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider;

  public DeviceRulesUpdaterFactory(
      DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider) {
    this.locationRulesRepositoryProvider = locationRulesRepositoryProvider;
  }

  @Override
  public DeviceRulesUpdater get() {
    return new DeviceRulesUpdater(locationRulesRepositoryProvider.get());
  }

  public static DeviceRulesUpdaterFactory create(
      DependencyProvider<LocationRulesRepository> locationRulesRepositoryProvider) {
    return new DeviceRulesUpdaterFactory(locationRulesRepositoryProvider);
  }
}
