/*
 * Produces an AccessoryOptionsHelper on each get() call. It fetches a ConfigurationChangeManager
 * from the held a_2 and passes it through proxyProvideWriter, which calls
 * WriterModule.provideWriter and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.AccessoryOptionsHelper;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class WriterFactory implements c_2<AccessoryOptionsHelper> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public WriterFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AccessoryOptionsHelper get() {
    return proxyProvideWriter(sessionProvider.get());
  }

  public static AccessoryOptionsHelper proxyProvideWriter(ConfigurationChangeManager session) {
    return e_2.c(WriterModule.provideWriter(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only stores the given a_2, so fetching happens once per get() call and never here.
   */
  public static WriterFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new WriterFactory(sessionProvider);
  }
}
