/*
 * Dependency-injection factory for AccountSwitchTask. It keeps providers for the registration
 * manager, the registrar and the account manager. Each get resolves all three and builds a new
 * task from them in constructor order.
 */
package account.sync;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.devices.DeviceRegistrationManager;
import app.registration.GcmRegistrar;
import dagger.internal.Factory;
import provider.DependencyProvider;

public final class AccountSwitchTaskFactory implements Factory<AccountSwitchTask> {
  private final DependencyProvider<DeviceRegistrationManager> sessionProvider;

  private final DependencyProvider<GcmRegistrar> connectivityCheckerProvider;

  private final DependencyProvider<AccountManager> accountManagerProvider;

  public AccountSwitchTaskFactory(DependencyProvider<DeviceRegistrationManager> sessionProvider,
      DependencyProvider<GcmRegistrar> connectivityCheckerProvider,
      DependencyProvider<AccountManager> accountManagerProvider) {
    this.sessionProvider = sessionProvider;
    this.connectivityCheckerProvider = connectivityCheckerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountSwitchTask get() {
    // No caching: two get calls give two tasks, each with freshly resolved collaborators.
    return new AccountSwitchTask(sessionProvider.get(), connectivityCheckerProvider.get(), accountManagerProvider.get());
  }

  public static AccountSwitchTaskFactory create(
      DependencyProvider<DeviceRegistrationManager> sessionProvider,
      DependencyProvider<GcmRegistrar> connectivityCheckerProvider,
      DependencyProvider<AccountManager> accountManagerProvider) {
    return new AccountSwitchTaskFactory(sessionProvider, connectivityCheckerProvider, accountManagerProvider);
  }
}
