/*
 * Builds a new AccessoryRepository on each get() call from the provider's current value, with
 * create as a static shortcut for the constructor.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class AccessoryRepositoryFactory implements c_2<AccessoryRepository> {
  private final a_2<n0_2> provider;

  public AccessoryRepositoryFactory(a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public AccessoryRepository get() {
    return new AccessoryRepository(provider.get());
  }

  public static AccessoryRepositoryFactory create(
      a_2<n0_2> provider) {
    return new AccessoryRepositoryFactory(provider);
  }
}
