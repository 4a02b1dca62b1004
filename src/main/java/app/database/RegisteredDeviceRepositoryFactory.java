/*
 * Supplies RegisteredDeviceRepository instances, building a new one on each get() call from
 * whatever realmProvider returns then; the static create() only wraps the constructor, so each
 * call yields a separate factory.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class RegisteredDeviceRepositoryFactory implements c_2<RegisteredDeviceRepository> {

  private final a_2<n0_2> realmProvider;

  public RegisteredDeviceRepositoryFactory(
      a_2<n0_2> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public RegisteredDeviceRepository get() {
    return new RegisteredDeviceRepository(
        realmProvider.get());
  }

  public static RegisteredDeviceRepositoryFactory create(
      a_2<n0_2> realmProvider) {
    return new RegisteredDeviceRepositoryFactory(realmProvider);
  }
}
