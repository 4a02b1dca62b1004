/*
 * Builds a ConfigurationChangeManager, the top of the configuration chain, from a
 * ConfigurationChangeStore, a ConfigurationChangeTypeMapper and a ConfigurationResolver. get pulls
 * one value from each of the three providers and hands them to the static proxy, which calls
 * ConfigurationModule.provideConfigurationRepository and passes the result through e_2.c with a
 * null-return message. The resulting manager type is also an input of AccessoryRepositoryFactory.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ConfigurationChangeTypeMapper;
import com.garnelix.circle.data.core.db.model.ConfigurationResolver;

import app.camera.removal.ConfigurationChangeManager;
import app.mapper.ConfigurationChangeStore;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ConfigurationRepositoryFactory implements c_2<ConfigurationChangeManager> {
  /**
   * Despite its name, this provider yields a ConfigurationChangeStore, which ends up as the first
   * constructor argument of ConfigurationChangeManager.
   */
  private final a_2<ConfigurationChangeStore> configurationMapperProvider;

  private final a_2<ConfigurationChangeTypeMapper> changeTypeMapperProvider;

  private final a_2<ConfigurationResolver> resolverProvider;

  public ConfigurationRepositoryFactory(
      a_2<ConfigurationChangeStore> configurationMapperProvider,
      a_2<ConfigurationChangeTypeMapper> changeTypeMapperProvider,
      a_2<ConfigurationResolver> resolverProvider) {
    this.configurationMapperProvider = configurationMapperProvider;
    this.changeTypeMapperProvider = changeTypeMapperProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public ConfigurationChangeManager get() {
    return proxyProvideConfigurationRepository(
        configurationMapperProvider.get(),
        changeTypeMapperProvider.get(),
        resolverProvider.get());
  }

  public static ConfigurationRepositoryFactory create(
      a_2<ConfigurationChangeStore> configurationMapperProvider,
      a_2<ConfigurationChangeTypeMapper> changeTypeMapperProvider,
      a_2<ConfigurationResolver> resolverProvider) {
    return new ConfigurationRepositoryFactory(
        configurationMapperProvider, changeTypeMapperProvider, resolverProvider);
  }

  /**
   * Arguments are forwarded in the order ConfigurationChangeManager's constructor expects them:
   * store, then type mapper, then resolver.
   */
  public static ConfigurationChangeManager proxyProvideConfigurationRepository(
      ConfigurationChangeStore configurationMapper,
      ConfigurationChangeTypeMapper dbChangeTypeMapper,
      ConfigurationResolver configurationResolver) {
    return e_2.c(
        ConfigurationModule.provideConfigurationRepository(
            configurationMapper, dbChangeTypeMapper, configurationResolver),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
