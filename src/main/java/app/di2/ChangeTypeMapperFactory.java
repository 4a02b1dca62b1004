/*
 * Hands out ConfigurationChangeTypeMapper objects, which need no inputs, so one static factory
 * instance is shared. Every get call builds a new mapper through
 * ConfigurationModule.provideChangeTypeMapper and passes it through e_2.c.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ConfigurationChangeTypeMapper;

import pb.c_2;
import pb.e_2;

public final class ChangeTypeMapperFactory
    implements c_2<ConfigurationChangeTypeMapper> {
  private static final ChangeTypeMapperFactory INSTANCE = new ChangeTypeMapperFactory();

  @Override
  public ConfigurationChangeTypeMapper get() {
    return proxyProvideChangeTypeMapper();
  }

  public static ChangeTypeMapperFactory getInstance() {
    return INSTANCE;
  }

  public static ConfigurationChangeTypeMapper proxyProvideChangeTypeMapper() {
    return e_2.c(
        ConfigurationModule.provideChangeTypeMapper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
