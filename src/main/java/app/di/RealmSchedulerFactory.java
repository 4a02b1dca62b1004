/*
 * Supplies RealmScheduler objects: get() reads a Realm from its provider, and AppModule pairs it
 * with a new main-looper Handler.
 */
package app.di;

import app.scheduling.RealmScheduler;

import io.realm.Realm;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class RealmSchedulerFactory implements c_2<RealmScheduler> {
  private final a_2<Realm> realmProvider;

  public RealmSchedulerFactory(a_2<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public RealmScheduler get() {
    return provideRealmScheduler(realmProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static RealmSchedulerFactory create(a_2<Realm> realmProvider) {
    return new RealmSchedulerFactory(realmProvider);
  }

  /**
   * Direct path when a Realm is open; the scheduler passes through e_2.c.
   */
  public static RealmScheduler provideRealmScheduler(Realm realm) {
    return e_2.c(
        AppModule.provideRealmScheduler(realm),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
