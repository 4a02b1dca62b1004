/*
 * Dependency-injection factory for AccountSettingsAssembler. It holds a provider for each of the
 * four collaborators the assembler's constructor takes. It resolves all of them afresh on every
 * get, so each call yields a new assembler built from whatever the providers return at that
 * moment.
 */
package account.sync;

import dagger.internal.Factory;
import provider.DependencyProvider;

import app.devices.AccountSettingsRepository;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import app.devices.NotificationsRepository;

public final class AccountSettingsAssemblerFactory implements Factory<AccountSettingsAssembler> {
  /**
   * Supplies the repository that the assembler saves finished configurations to.
   */
  private final DependencyProvider<AccountSettingsRepository> settingsWriterProvider;

  private final DependencyProvider<GeofenceManager> deviceStatusSourceProvider;

  private final DependencyProvider<NotificationsRepository> notificationsSourceProvider;

  private final DependencyProvider<LocationRulesRepository> locationRulesSourceProvider;

  public AccountSettingsAssemblerFactory(
      DependencyProvider<AccountSettingsRepository> settingsWriterProvider,
      DependencyProvider<GeofenceManager> deviceStatusSourceProvider,
      DependencyProvider<NotificationsRepository> notificationsSourceProvider,
      DependencyProvider<LocationRulesRepository> locationRulesSourceProvider) {
    this.settingsWriterProvider = settingsWriterProvider;
    this.deviceStatusSourceProvider = deviceStatusSourceProvider;
    this.notificationsSourceProvider = notificationsSourceProvider;
    this.locationRulesSourceProvider = locationRulesSourceProvider;
  }

  @Override
  public AccountSettingsAssembler get() {
    // Arguments follow the constructor's order: settings writer, device status source,
    // notifications source, location rules source; since all four types differ, a mismatch would
    // fail to compile.
    return new AccountSettingsAssembler(settingsWriterProvider.get(), deviceStatusSourceProvider.get(), notificationsSourceProvider.get(), locationRulesSourceProvider.get());
  }

  /**
   * Static shorthand that forwards the four providers unchanged; nothing is resolved until get is
   * called.
   */
  public static AccountSettingsAssemblerFactory create(
      DependencyProvider<AccountSettingsRepository> settingsWriterProvider,
      DependencyProvider<GeofenceManager> deviceStatusSourceProvider,
      DependencyProvider<NotificationsRepository> notificationsSourceProvider,
      DependencyProvider<LocationRulesRepository> locationRulesSourceProvider) {
    return new AccountSettingsAssemblerFactory(settingsWriterProvider, deviceStatusSourceProvider, notificationsSourceProvider, locationRulesSourceProvider);
  }
}
