/*
 * Builds a GlobalRulesRepository on each get() call from the current values of its realm provider
 * and mapper provider, passed in that order. create is the static counterpart of the constructor.
 */
package app.database;

import io.realm.n0_2;

import a7.e_2;
import pb.c_2;
import rc.a_2;

public final class GlobalRulesRepositoryFactory implements c_2<GlobalRulesRepository> {
  private final a_2<n0_2> realmProvider;

  private final a_2<e_2> mapperProvider;

  public GlobalRulesRepositoryFactory(a_2<n0_2> realmProvider, a_2<e_2> mapperProvider) {
    this.realmProvider = realmProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public GlobalRulesRepository get() {
    return new GlobalRulesRepository(realmProvider.get(), mapperProvider.get());
  }

  public static GlobalRulesRepositoryFactory create(
      a_2<n0_2> realmProvider,
      a_2<e_2> mapperProvider) {
    return new GlobalRulesRepositoryFactory(realmProvider, mapperProvider);
  }
}
