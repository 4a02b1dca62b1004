/*
 * Builds a new DeviceRegistrationRepository on each get() call from the provider's current value;
 * create wraps the constructor.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class DeviceRegistrationRepositoryFactory implements c_2<DeviceRegistrationRepository> {
  private final a_2<n0_2> provider;

  public DeviceRegistrationRepositoryFactory(a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public DeviceRegistrationRepository get() {
    return new DeviceRegistrationRepository(provider.get());
  }

  public static DeviceRegistrationRepositoryFactory create(
      a_2<n0_2> provider) {
    return new DeviceRegistrationRepositoryFactory(provider);
  }
}
