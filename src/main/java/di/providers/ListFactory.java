/*
 * Produces a CameraSettingsUpdater on each get() call. It fetches a ConfigurationChangeManager
 * from the held a_2 and passes it through proxyProvideList, which calls ListModule.provideList and
 * returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.CameraSettingsUpdater;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ListFactory implements c_2<CameraSettingsUpdater> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public ListFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public CameraSettingsUpdater get() {
    return proxyProvideList(sessionProvider.get());
  }

  public static CameraSettingsUpdater proxyProvideList(ConfigurationChangeManager session) {
    return e_2.c(ListModule.provideList(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only wraps the given a_2; nothing is fetched until get() runs.
   */
  public static ListFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new ListFactory(sessionProvider);
  }
}
