/*
 * Supplies a Logger2.AppLogger: get() takes a RealmScheduler from its provider and passes it to
 * AppModule.provideConfigProvider, which returns a new Logger2.DefaultConfigProvider.
 */
package app.di;

import logging.Logger2;
import app.scheduling.RealmScheduler;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ConfigProviderFactory implements c_2<Logger2.AppLogger> {
  private final a_2<RealmScheduler> realmSchedulerProvider;

  public ConfigProviderFactory(a_2<RealmScheduler> realmSchedulerProvider) {
    this.realmSchedulerProvider = realmSchedulerProvider;
  }

  @Override
  public Logger2.AppLogger get() {
    return provideConfigProvider(realmSchedulerProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static ConfigProviderFactory create(
      a_2<RealmScheduler> realmSchedulerProvider) {
    return new ConfigProviderFactory(realmSchedulerProvider);
  }

  /**
   * Usable directly with a scheduler; the module result goes to e_2.c with the null-return
   * message.
   */
  public static Logger2.AppLogger provideConfigProvider(RealmScheduler realmScheduler) {
    return e_2.c(
        AppModule.provideConfigProvider(realmScheduler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
