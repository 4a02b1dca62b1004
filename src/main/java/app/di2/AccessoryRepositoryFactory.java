/*
 * Assembles a SettingsStore from an AccessoryManager, a ConfigurationChangeManager and an
 * ActionRepository, each read from its own provider when get is called. The static proxy does the
 * construction through DataModule.provideAccessoryRepository and passes the result through e_2.c
 * with a null-return message, so code that already holds the three objects can call it without any
 * providers.
 */
package app.di2;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.accessory.ActionRepository;
import app.accessory.SettingsStore;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class AccessoryRepositoryFactory implements c_2<SettingsStore> {
  private final a_2<AccessoryManager> managerProvider;

  private final a_2<ConfigurationChangeManager> configurationRepositoryProvider;

  private final a_2<ActionRepository> actionRepositoryProvider;

  public AccessoryRepositoryFactory(
      a_2<AccessoryManager> managerProvider,
      a_2<ConfigurationChangeManager> configurationRepositoryProvider,
      a_2<ActionRepository> actionRepositoryProvider) {
    this.managerProvider = managerProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.actionRepositoryProvider = actionRepositoryProvider;
  }

  @Override
  public SettingsStore get() {
    // Providers are read in constructor order and passed by position, so the argument order here
    // must match the proxy's parameters: manager, then configuration manager, then action
    // repository.
    return proxyProvideAccessoryRepository(
        managerProvider.get(),
        configurationRepositoryProvider.get(),
        actionRepositoryProvider.get());
  }

  public static AccessoryRepositoryFactory create(
      a_2<AccessoryManager> managerProvider,
      a_2<ConfigurationChangeManager> configurationRepositoryProvider,
      a_2<ActionRepository> actionRepositoryProvider) {
    return new AccessoryRepositoryFactory(
        managerProvider, configurationRepositoryProvider, actionRepositoryProvider);
  }

  public static SettingsStore proxyProvideAccessoryRepository(
      AccessoryManager accessoryManager,
      ConfigurationChangeManager configurationRepository,
      ActionRepository actionRepository) {
    return e_2.c(
        DataModule.provideAccessoryRepository(
            accessoryManager, configurationRepository, actionRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
