/*
 * Supplies NotificationsConfigUpdater instances, building a new one on every get() from five
 * providers read at that call.
 */
package app.registration;

import com.garnelix.circle.data.network.accounting.AccountManager;

import pb.c_2;

import rc.a_2;

import app.camera.removal.ConfigurationChangeManager;
import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;

public final class NotificationsConfigUpdaterFactory implements c_2<NotificationsConfigUpdater> {
  /**
   * The five providers map one to one onto the updater's package-private constructor parameters,
   * and get() passes them in that parameter order: registrar, account manager, repository, store,
   * change manager.
   */
  private final a_2<GcmRegistrar> registrarProvider;

  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<NotificationsRepository> serviceProvider;

  private final a_2<DeviceRegistrationManager> storeProvider;

  private final a_2<ConfigurationChangeManager> deviceServiceProvider;

  public NotificationsConfigUpdaterFactory(a_2<GcmRegistrar> registrarProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<NotificationsRepository> serviceProvider,
      a_2<DeviceRegistrationManager> storeProvider,
      a_2<ConfigurationChangeManager> deviceServiceProvider) {
    this.registrarProvider = registrarProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.storeProvider = storeProvider;
    this.deviceServiceProvider = deviceServiceProvider;
  }

  /**
   * Each call asks every provider once and wraps the results in a new updater whose pending queue
   * starts empty.
   */
  @Override
  public NotificationsConfigUpdater get() {
    NotificationsConfigUpdater instance = new NotificationsConfigUpdater(registrarProvider.get(), 
        accountManagerProvider.get(), serviceProvider.get(), storeProvider.get(), 
        deviceServiceProvider.get());
    return instance;
  }

  /**
   * Static creator, equivalent to calling the constructor with the same five providers.
   */
  public static NotificationsConfigUpdaterFactory newInstance(
      a_2<GcmRegistrar> registrarProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<NotificationsRepository> serviceProvider,
      a_2<DeviceRegistrationManager> storeProvider,
      a_2<ConfigurationChangeManager> deviceServiceProvider) {
    return new NotificationsConfigUpdaterFactory(registrarProvider, accountManagerProvider, 
        serviceProvider, storeProvider, deviceServiceProvider);
  }
}
