/*
 * Builds a new NotificationsViewModel on each get() call from the current value of each of the
 * five stored a_2 objects. Nothing is called when the factory is constructed or when create runs,
 * so each view model gets the objects as they are at get() time.
 */
package app.viewmodel;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.camera.removal.ConfigurationChangeManager;
import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;
import app.registration.NotificationsConfigUpdater;
import pb.c_2;

import rc.a_2;

public final class NotificationsViewModelFactory implements c_2<NotificationsViewModel> {
  /**
   * Each a_2 field keeps the object passed to the constructor and is only read in get().
   */
  private final a_2<NotificationsRepository> notificationsRepositoryProvider;

  private final a_2<DeviceRegistrationManager> deviceRepositoryProvider;

  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<ConfigurationChangeManager> notificationsSettingsProvider;

  private final a_2<NotificationsConfigUpdater> notificationsApiProvider;

  public NotificationsViewModelFactory(
      a_2<NotificationsRepository> notificationsRepositoryProvider,
      a_2<DeviceRegistrationManager> deviceRepositoryProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<ConfigurationChangeManager> notificationsSettingsProvider,
      a_2<NotificationsConfigUpdater> notificationsApiProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.notificationsSettingsProvider = notificationsSettingsProvider;
    this.notificationsApiProvider = notificationsApiProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Arguments must stay in the NotificationsViewModel constructor's order: repository,
    // DeviceRegistrationManager, AccountManager, ConfigurationChangeManager,
    // NotificationsConfigUpdater. Every position has a distinct type, so a swap would not compile.
    return new NotificationsViewModel(notificationsRepositoryProvider.get(), deviceRepositoryProvider.get(), accountManagerProvider.get(), notificationsSettingsProvider.get(), notificationsApiProvider.get());
  }

  /**
   * Static creator matching the constructor. It only stores the five objects and calls none of
   * them.
   */
  public static NotificationsViewModelFactory create(
      a_2<NotificationsRepository> notificationsRepositoryProvider,
      a_2<DeviceRegistrationManager> deviceRepositoryProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<ConfigurationChangeManager> notificationsSettingsProvider,
      a_2<NotificationsConfigUpdater> notificationsApiProvider) {
    return new NotificationsViewModelFactory(notificationsRepositoryProvider, deviceRepositoryProvider, accountManagerProvider, notificationsSettingsProvider, notificationsApiProvider);
  }
}
