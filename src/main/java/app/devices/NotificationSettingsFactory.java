/*
 * Builds a new NotificationsRepository on every get(), calling get() on its four a_2 fields at
 * that moment, so no repository is reused between calls; create is a static shortcut for the
 * constructor.
 */
package app.devices;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.camera.removal.ConfigurationChangeManager;
import app.database.BatteryNotificationsRepository;

import pb.c_2;
import rc.a_2;

public final class NotificationSettingsFactory implements c_2<NotificationsRepository> {
  private final a_2<AccountManager> accountManager;

  private final a_2<ApplicationPreferences> preferences;

  private final a_2<BatteryNotificationsRepository> settingsStore;

  private final a_2<ConfigurationChangeManager> configStore;

  /**
   * Only stores the a_2 references; nothing is obtained from them until get() runs.
   */
  public NotificationSettingsFactory(a_2<AccountManager> accountManager,
      a_2<ApplicationPreferences> preferences,
      a_2<BatteryNotificationsRepository> settingsStore,
      a_2<ConfigurationChangeManager> configStore) {
    this.accountManager = accountManager;
    this.preferences = preferences;
    this.settingsStore = settingsStore;
    this.configStore = configStore;
  }

  @Override
  public NotificationsRepository get() {
    // Arguments follow the NotificationsRepository constructor: account manager, preferences,
    // battery notifications repository, then configuration change manager.
    return new NotificationsRepository(accountManager.get(), preferences.get(), settingsStore.get(), configStore.get());
  }

  public static NotificationSettingsFactory create(a_2<AccountManager> accountManager,
      a_2<ApplicationPreferences> preferences,
      a_2<BatteryNotificationsRepository> settingsStore,
      a_2<ConfigurationChangeManager> configStore) {
    return new NotificationSettingsFactory(accountManager, preferences, settingsStore, configStore);
  }
}
