/*
 * Supplies DeviceRegistrationUpdater instances: each get() builds a new updater from the store and
 * token fetcher taken from the two held providers at that call, so separate calls yield updaters
 * with separate callback state.
 */
package app.registration;

import app.devices.DeviceRegistrationManager;
import app.messaging.TokenFetcher;

import pb.c_2;

import rc.a_2;

public final class DeviceRegistrationUpdaterFactory implements c_2<DeviceRegistrationUpdater> {
  private final a_2<DeviceRegistrationManager> storeProvider;

  private final a_2<TokenFetcher> tokenProviderProvider;

  public DeviceRegistrationUpdaterFactory(
      a_2<DeviceRegistrationManager> storeProvider,
      a_2<TokenFetcher> tokenProviderProvider) {
    this.storeProvider = storeProvider;
    this.tokenProviderProvider = tokenProviderProvider;
  }

  @Override
  public DeviceRegistrationUpdater get() {
    DeviceRegistrationUpdater instance = new DeviceRegistrationUpdater(storeProvider.get(), 
        tokenProviderProvider.get());
    return instance;
  }

  /**
   * Static creator, equivalent to calling the constructor.
   */
  public static DeviceRegistrationUpdaterFactory newInstance(
      a_2<DeviceRegistrationManager> storeProvider,
      a_2<TokenFetcher> tokenProviderProvider) {
    return new DeviceRegistrationUpdaterFactory(storeProvider, tokenProviderProvider);
  }
}
