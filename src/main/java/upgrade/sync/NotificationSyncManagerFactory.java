/*
 * Creates NotificationSyncManager instances from four held sources. Each get() calls get() on
 * every source and passes the results in constructor order, so every call returns a new manager.
 * create() is a static shortcut for the constructor.
 */
package upgrade.sync;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;

/**
 * Implements pb.c_2 for NotificationSyncManager by overriding get().
 */
public final class NotificationSyncManagerFactory implements pb.c_2<NotificationSyncManager> {
  private final rc.a_2<DeviceRegistrationManager> sessionProvider;

  private final rc.a_2<NotificationsRepository> notificationsProvider;

  private final rc.a_2<AccountManager> accountManagerProvider;

  private final rc.a_2<ApplicationPreferences> preferencesProvider;

  public NotificationSyncManagerFactory(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<NotificationsRepository> notificationsProvider,
      rc.a_2<AccountManager> accountManagerProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider) {
    this.sessionProvider = sessionProvider;
    this.notificationsProvider = notificationsProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NotificationSyncManager get() {
    // Order matches the NotificationSyncManager constructor: session, notifications repository,
    // account manager, preferences.
    return new NotificationSyncManager(
        sessionProvider.get(),
        notificationsProvider.get(),
        accountManagerProvider.get(),
        preferencesProvider.get());
  }

  /**
   * Returns a new factory on each call and stores the sources as given.
   */
  public static NotificationSyncManagerFactory create(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<NotificationsRepository> notificationsProvider,
      rc.a_2<AccountManager> accountManagerProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider) {
    return new NotificationSyncManagerFactory(
        sessionProvider, notificationsProvider, accountManagerProvider, preferencesProvider);
  }
}
