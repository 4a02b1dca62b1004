/*
 * Supplies LocationManager objects built from an AccountManager and a LocationServiceApi. Both a_2
 * providers are stored by the constructor and read only inside get(), which passes their values to
 * the static provideLocationManager and on to ManagerModule.
 */
package app.di;

import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.LocationServiceApi;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class LocationManagerFactory implements c_2<LocationManager> {
  /**
   * Read at each get(), not at construction.
   */
  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<LocationServiceApi> locationServiceApiProvider;

  public LocationManagerFactory(
      a_2<AccountManager> accountManagerProvider,
      a_2<LocationServiceApi> locationServiceApiProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.locationServiceApiProvider = locationServiceApiProvider;
  }

  @Override
  public LocationManager get() {
    return provideLocationManager(accountManagerProvider.get(), locationServiceApiProvider.get());
  }

  /**
   * Returns a new factory on each call with the given providers.
   */
  public static LocationManagerFactory create(
      a_2<AccountManager> accountManagerProvider,
      a_2<LocationServiceApi> locationServiceApiProvider) {
    return new app.di.LocationManagerFactory(accountManagerProvider, locationServiceApiProvider);
  }

  /**
   * Direct path when both objects exist; the ManagerModule result is passed to e_2.c with the
   * null-return message.
   */
  public static LocationManager provideLocationManager(
      AccountManager accountManager, LocationServiceApi locationServiceApi) {
    return e_2.c(
        ManagerModule.provideLocationManager(accountManager, locationServiceApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
