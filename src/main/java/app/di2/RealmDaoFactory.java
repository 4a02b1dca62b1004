/*
 * Creates an ActionIdTimestampRepository around the n0_2 value taken from the realm provider; this
 * is the first step of the action chain. get reads the provider on each call, and the static proxy
 * builds the repository through DataModule.provideDao and passes it through e_2.c.
 */
package app.di2;

import app.database.ActionIdTimestampRepository;
import io.realm.n0_2;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class RealmDaoFactory implements c_2<ActionIdTimestampRepository> {
  private final a_2<n0_2> realmProvider;

  public RealmDaoFactory(a_2<n0_2> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public ActionIdTimestampRepository get() {
    return proxyProvideDao(realmProvider.get());
  }

  public static RealmDaoFactory create(a_2<n0_2> realmProvider) {
    return new RealmDaoFactory(realmProvider);
  }

  public static ActionIdTimestampRepository proxyProvideDao(n0_2 database) {
    return e_2.c(
        DataModule.provideDao(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
