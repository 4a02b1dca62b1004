/*
 * Supplies ConfigurationResolver objects, which need no inputs, so one static factory instance is
 * shared by all users. Each get call builds a new resolver through
 * ConfigurationModule.provideConfigurationResolver and passes it through e_2.c.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ConfigurationResolver;

import pb.c_2;
import pb.e_2;

public final class ConfigurationResolverFactory implements c_2<ConfigurationResolver> {
  private static final ConfigurationResolverFactory INSTANCE = new ConfigurationResolverFactory();

  @Override
  public ConfigurationResolver get() {
    return proxyProvideConfigurationResolver();
  }

  public static ConfigurationResolverFactory getInstance() {
    return INSTANCE;
  }

  public static ConfigurationResolver proxyProvideConfigurationResolver() {
    return e_2.c(
        ConfigurationModule.provideConfigurationResolver(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
