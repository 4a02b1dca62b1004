/*
 * Supplies GcmRegistrar instances, building a new one on every get() from the store and updater
 * taken from the two providers at that call; the package-private constructor allows this because
 * the factory shares its package.
 */
package app.registration;

import pb.c_2;

import rc.a_2;

import app.devices.DeviceRegistrationManager;

public final class GcmRegistrarFactory implements c_2<GcmRegistrar> {
  private final a_2<DeviceRegistrationManager> storeProvider;

  private final a_2<DeviceRegistrationUpdater> registrarProvider;

  public GcmRegistrarFactory(a_2<DeviceRegistrationManager> storeProvider,
      a_2<DeviceRegistrationUpdater> registrarProvider) {
    this.storeProvider = storeProvider;
    this.registrarProvider = registrarProvider;
  }

  @Override
  public GcmRegistrar get() {
    GcmRegistrar instance = new GcmRegistrar(storeProvider.get(), registrarProvider.get());
    return instance;
  }

  public static GcmRegistrarFactory newInstance(
      a_2<DeviceRegistrationManager> storeProvider,
      a_2<DeviceRegistrationUpdater> registrarProvider) {
    return new GcmRegistrarFactory(storeProvider, registrarProvider);
  }
}
