/*
 * Dagger factory for AccessoryStatusChecker. Each get() call builds a new checker around whatever
 * repository the provider returns at that moment, so checkers are not shared between calls.
 */
package accessory.config;

import location.AccessoryLocationRepository;
import dagger.internal.Factory;
import provider.DependencyProvider;

public final class AccessoryStatusCheckerFactory implements Factory<AccessoryStatusChecker> {

  private final DependencyProvider<AccessoryLocationRepository> provider;

  public AccessoryStatusCheckerFactory(
      DependencyProvider<AccessoryLocationRepository> provider) {
    this.provider = provider;
  }

  public static AccessoryStatusCheckerFactory create(DependencyProvider<AccessoryLocationRepository> provider) {
    return new AccessoryStatusCheckerFactory(provider);
  }

  @Override
  public AccessoryStatusChecker get() {
    return new AccessoryStatusChecker(provider.get());
  }
}
