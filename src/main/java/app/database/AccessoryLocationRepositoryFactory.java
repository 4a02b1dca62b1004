package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

/**
 * Builds a new AccessoryLocationRepository on each get() call from whatever the stored provider
 * yields at that moment, and create is a static shortcut for the constructor.
 */
public final class AccessoryLocationRepositoryFactory implements c_2<AccessoryLocationRepository> {
  private final a_2<n0_2> provider;

  public AccessoryLocationRepositoryFactory(a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public AccessoryLocationRepository get() {
    return new AccessoryLocationRepository(provider.get());
  }

  public static AccessoryLocationRepositoryFactory create(
      a_2<n0_2> provider) {
    return new AccessoryLocationRepositoryFactory(provider);
  }
}
