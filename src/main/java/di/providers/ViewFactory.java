/*
 * Produces an AccessoryFrameLoader on each get() call. It fetches a ConfigurationChangeManager
 * from the held a_2 and passes it through proxyProvideView, which calls ViewModule.provideView and
 * returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.AccessoryFrameLoader;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ViewFactory implements c_2<AccessoryFrameLoader> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public ViewFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AccessoryFrameLoader get() {
    return proxyProvideView(sessionProvider.get());
  }

  public static AccessoryFrameLoader proxyProvideView(ConfigurationChangeManager session) {
    return e_2.c(ViewModule.provideView(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only wraps the given a_2; the session is fetched later, inside get().
   */
  public static ViewFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new ViewFactory(sessionProvider);
  }
}
