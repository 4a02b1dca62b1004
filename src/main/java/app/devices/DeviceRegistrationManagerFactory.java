/*
 * Builds a new DeviceRegistrationManager on every get(), calling get() on each of the six a_2
 * fields at that moment and passing the results in constructor order; create is a static shortcut
 * for the constructor.
 */
package app.devices;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.database.DeviceLocationRulesRepository;
import app.database.DeviceLocationStatusRepository;
import app.database.DeviceRegistrationRepository;
import app.database.RegisteredDeviceRepository;

import pb.c_2;
import rc.a_2;

public final class DeviceRegistrationManagerFactory implements c_2<DeviceRegistrationManager> {
  private final a_2<AccountManager> accountManager;

  private final a_2<RegisteredDeviceRepository> deviceStore;

  private final a_2<DeviceRegistrationRepository> registrationStore;

  private final a_2<DeviceLocationRulesRepository> mediaStore;

  private final a_2<DeviceLocationStatusRepository> sessionStore;

  private final a_2<ApplicationPreferences> preferences;

  /**
   * Only stores the a_2 references; nothing is obtained from them until get() runs.
   */
  public DeviceRegistrationManagerFactory(a_2<AccountManager> accountManager,
      a_2<RegisteredDeviceRepository> deviceStore,
      a_2<DeviceRegistrationRepository> registrationStore,
      a_2<DeviceLocationRulesRepository> mediaStore,
      a_2<DeviceLocationStatusRepository> sessionStore,
      a_2<ApplicationPreferences> preferences) {
    this.accountManager = accountManager;
    this.deviceStore = deviceStore;
    this.registrationStore = registrationStore;
    this.mediaStore = mediaStore;
    this.sessionStore = sessionStore;
    this.preferences = preferences;
  }

  @Override
  public DeviceRegistrationManager get() {
    // The six-argument constructor is used, so each manager gets its own new
    // DeviceRegistrationFactory and its own attemptCount, and managers from different get() calls
    // never share retry counting.
    return new DeviceRegistrationManager(accountManager.get(), deviceStore.get(), registrationStore.get(), mediaStore.get(), sessionStore.get(), preferences.get());
  }

  /**
   * Passes the same six arguments, in the same order, to the constructor.
   */
  public static DeviceRegistrationManagerFactory create(a_2<AccountManager> accountManager,
      a_2<RegisteredDeviceRepository> deviceStore,
      a_2<DeviceRegistrationRepository> registrationStore,
      a_2<DeviceLocationRulesRepository> mediaStore,
      a_2<DeviceLocationStatusRepository> sessionStore,
      a_2<ApplicationPreferences> preferences) {
    return new DeviceRegistrationManagerFactory(accountManager, deviceStore, registrationStore, mediaStore, sessionStore, preferences);
  }
}
