/*
 * Produces an ActionRepository from an ActionIdTimestampMapper and an ActionIdTimestampResolver,
 * each taken from its own provider. get reads both providers and delegates to the static proxy,
 * which calls DataModule.provideActionRepository and passes its result through e_2.c with a
 * null-return message.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ActionIdTimestampResolver;

import app.accessory.ActionRepository;
import app.mapper.ActionIdTimestampMapper;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ActionRepositoryFactory implements c_2<ActionRepository> {
  private final a_2<ActionIdTimestampMapper> mapperProvider;

  private final a_2<ActionIdTimestampResolver> resolverProvider;

  public ActionRepositoryFactory(
      a_2<ActionIdTimestampMapper> mapperProvider,
      a_2<ActionIdTimestampResolver> resolverProvider) {
    this.mapperProvider = mapperProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public ActionRepository get() {
    return proxyProvideActionRepository(mapperProvider.get(), resolverProvider.get());
  }

  public static ActionRepositoryFactory create(
      a_2<ActionIdTimestampMapper> mapperProvider,
      a_2<ActionIdTimestampResolver> resolverProvider) {
    return new ActionRepositoryFactory(mapperProvider, resolverProvider);
  }

  public static ActionRepository proxyProvideActionRepository(
      ActionIdTimestampMapper dao, ActionIdTimestampResolver resolver) {
    return e_2.c(
        DataModule.provideActionRepository(dao, resolver),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
