/*
 * Supplies PendingGeofenceRepository instances: each get() call builds a new one around whatever
 * realmProvider returns at that moment, and the static create() only wraps the constructor.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class RealmDeviceRepositoryFactory implements c_2<PendingGeofenceRepository> {

  private final a_2<n0_2> realmProvider;

  public RealmDeviceRepositoryFactory(a_2<n0_2> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public PendingGeofenceRepository get() {
    return new PendingGeofenceRepository(realmProvider.get());
  }

  public static RealmDeviceRepositoryFactory create(a_2<n0_2> realmProvider) {
    return new RealmDeviceRepositoryFactory(realmProvider);
  }
}
