/*
 * Builds a new AccessoryListViewModel on each get() call, calling get() on each of the five stored
 * a_2 objects at that moment. Building the factory itself calls none of them, so each view model
 * gets whatever they return when it is built.
 */
package app.viewmodel;

import com.garnelix.circle.data.network.accounting.AccountManager;

import accessory.config.AccessoryStatusChecker;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.devices.GeofenceManager;
import pb.c_2;

import rc.a_2;

public final class AccessoryListViewModelFactory implements c_2<AccessoryListViewModel> {
  /**
   * Each a_2 field is stored as given and is only read inside get().
   */
  private final a_2<AccessoryRepository> accessoryRepositoryProvider;

  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<AccessoryStatusChecker> accessoryFilterProvider;

  private final a_2<GeofenceManager> locationRepositoryProvider;

  private final a_2<DeviceCleanupManager> accessoryCleanupStoreProvider;

  public AccessoryListViewModelFactory(
      a_2<AccessoryRepository> accessoryRepositoryProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<AccessoryStatusChecker> accessoryFilterProvider,
      a_2<GeofenceManager> locationRepositoryProvider,
      a_2<DeviceCleanupManager> accessoryCleanupStoreProvider) {
    this.accessoryRepositoryProvider = accessoryRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accessoryFilterProvider = accessoryFilterProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.accessoryCleanupStoreProvider = accessoryCleanupStoreProvider;
  }

  @Override
  public AccessoryListViewModel get() {
    // Arguments follow the AccessoryListViewModel constructor's order. The last one, the
    // DeviceCleanupManager, is the parameter named fcmRepository there. Swapping two of them would
    // not compile, because every position has a different type.
    return new AccessoryListViewModel(accessoryRepositoryProvider.get(), accountManagerProvider.get(),
        accessoryFilterProvider.get(), locationRepositoryProvider.get(),
        accessoryCleanupStoreProvider.get());
  }

  /**
   * Static creator with the same parameters as the constructor. It stores the five objects without
   * calling any of them, so it can be used before the dependencies behind them are ready.
   */
  public static AccessoryListViewModelFactory create(
      a_2<AccessoryRepository> accessoryRepositoryProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<AccessoryStatusChecker> accessoryFilterProvider,
      a_2<GeofenceManager> locationRepositoryProvider,
      a_2<DeviceCleanupManager> accessoryCleanupStoreProvider) {
    return new AccessoryListViewModelFactory(accessoryRepositoryProvider, accountManagerProvider, accessoryFilterProvider, locationRepositoryProvider, accessoryCleanupStoreProvider);
  }
}
