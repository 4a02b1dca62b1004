/*
 * Creates a ConfigurationChangeRepository around the n0_2 value taken from the realm provider. get
 * reads the provider on each call and delegates to the static proxy, which builds the repository
 * through ConfigurationModule.provideConfigurationDao and passes it through e_2.c with a
 * null-return message.
 */
package app.di2;

import app.database.ConfigurationChangeRepository;
import io.realm.n0_2;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ConfigurationDaoFactory implements c_2<ConfigurationChangeRepository> {
  private final a_2<n0_2> realmProvider;

  public ConfigurationDaoFactory(a_2<n0_2> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public ConfigurationChangeRepository get() {
    return proxyProvideConfigurationDao(realmProvider.get());
  }

  public static ConfigurationDaoFactory create(a_2<n0_2> realmProvider) {
    return new ConfigurationDaoFactory(realmProvider);
  }

  public static ConfigurationChangeRepository proxyProvideConfigurationDao(n0_2 database) {
    return e_2.c(
        ConfigurationModule.provideConfigurationDao(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
