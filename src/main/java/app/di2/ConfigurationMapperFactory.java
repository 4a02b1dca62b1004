/*
 * Wraps a ConfigurationChangeRepository in a ConfigurationChangeStore. The repository comes from
 * the dao provider on each get call, and the static proxy builds the store through
 * ConfigurationModule.provideConfigurationMapper, passing it through e_2.c with a null-return
 * message. ConfigurationChangeStore is also one of the inputs that ConfigurationRepositoryFactory
 * requests.
 */
package app.di2;

import app.database.ConfigurationChangeRepository;
import app.mapper.ConfigurationChangeStore;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ConfigurationMapperFactory implements c_2<ConfigurationChangeStore> {
  private final a_2<ConfigurationChangeRepository> daoProvider;

  public ConfigurationMapperFactory(
      a_2<ConfigurationChangeRepository> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ConfigurationChangeStore get() {
    return proxyProvideConfigurationMapper(daoProvider.get());
  }

  public static ConfigurationMapperFactory create(
      a_2<ConfigurationChangeRepository> daoProvider) {
    return new ConfigurationMapperFactory(daoProvider);
  }

  public static ConfigurationChangeStore proxyProvideConfigurationMapper(
      ConfigurationChangeRepository configurationDao) {
    return e_2.c(
        ConfigurationModule.provideConfigurationMapper(configurationDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
