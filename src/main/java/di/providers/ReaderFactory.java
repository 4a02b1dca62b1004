/*
 * Produces a BaseConfigurationHelper on each get() call. It fetches a ConfigurationChangeManager
 * from the held a_2 and passes it to proxyProvideReader, which calls ReaderModule.provideReader
 * and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.BaseConfigurationHelper;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ReaderFactory implements c_2<BaseConfigurationHelper> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public ReaderFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public BaseConfigurationHelper get() {
    return proxyProvideReader(sessionProvider.get());
  }

  public static BaseConfigurationHelper proxyProvideReader(ConfigurationChangeManager session) {
    return e_2.c(ReaderModule.provideReader(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only wraps the given a_2; no session is fetched until get() is called.
   */
  public static ReaderFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new ReaderFactory(sessionProvider);
  }
}
