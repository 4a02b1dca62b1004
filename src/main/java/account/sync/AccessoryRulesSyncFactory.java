/*
 * Supplies AccessoryRulesSync instances for dependency injection: each get call resolves the
 * location rules repository from the provider at that moment and wraps it in a new instance, and
 * create is a static shorthand for the constructor.
 */
package account.sync;

import app.devices.LocationRulesRepository;

import dagger.internal.Factory;
import provider.DependencyProvider;

public final class AccessoryRulesSyncFactory implements Factory<AccessoryRulesSync> {
  private final DependencyProvider<LocationRulesRepository> provider;

  public AccessoryRulesSyncFactory(DependencyProvider<LocationRulesRepository> provider) {
    this.provider = provider;
  }

  @Override
  public AccessoryRulesSync get() {
    return new AccessoryRulesSync(provider.get());
  }

  public static AccessoryRulesSyncFactory create(
      DependencyProvider<LocationRulesRepository> provider) {
    return new AccessoryRulesSyncFactory(provider);
  }
}
