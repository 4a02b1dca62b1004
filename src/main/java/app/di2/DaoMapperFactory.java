/*
 * Wraps an ActionIdTimestampRepository in an ActionIdTimestampMapper. get reads the repository
 * from the dao provider on each call, and the static proxy builds the mapper through
 * DataModule.provideDaoMapper and passes it through e_2.c with a null-return message. The mapper
 * is the first input that ActionRepositoryFactory requests.
 */
package app.di2;

import app.database.ActionIdTimestampRepository;
import app.mapper.ActionIdTimestampMapper;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class DaoMapperFactory implements c_2<ActionIdTimestampMapper> {
  private final a_2<ActionIdTimestampRepository> daoProvider;

  public DaoMapperFactory(a_2<ActionIdTimestampRepository> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ActionIdTimestampMapper get() {
    return proxyProvideDaoMapper(daoProvider.get());
  }

  public static DaoMapperFactory create(a_2<ActionIdTimestampRepository> daoProvider) {
    return new DaoMapperFactory(daoProvider);
  }

  public static ActionIdTimestampMapper proxyProvideDaoMapper(ActionIdTimestampRepository dao) {
    return e_2.c(
        DataModule.provideDaoMapper(dao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
