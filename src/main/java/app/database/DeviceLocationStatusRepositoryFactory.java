/*
 * Builds a new DeviceLocationStatusRepository on each get() call from the provider's current
 * value; create is a static shortcut.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class DeviceLocationStatusRepositoryFactory implements c_2<DeviceLocationStatusRepository> {
  private final a_2<n0_2> provider;

  public DeviceLocationStatusRepositoryFactory(a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public DeviceLocationStatusRepository get() {
    return new DeviceLocationStatusRepository(provider.get());
  }

  public static DeviceLocationStatusRepositoryFactory create(
      a_2<n0_2> provider) {
    return new DeviceLocationStatusRepositoryFactory(provider);
  }
}
