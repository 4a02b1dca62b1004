/*
 * Produces a CameraSettingsConfigurator on each get() call. It fetches a
 * ConfigurationChangeManager from the held a_2 and passes it through proxyProvideSession, which
 * calls SessionModule.provideSession and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.CameraSettingsConfigurator;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class SessionFactory implements c_2<CameraSettingsConfigurator> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public SessionFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public CameraSettingsConfigurator get() {
    return proxyProvideSession(sessionProvider.get());
  }

  public static CameraSettingsConfigurator proxyProvideSession(ConfigurationChangeManager session) {
    return e_2.c(SessionModule.provideSession(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only stores the given a_2, so every session fetch happens inside get(), once per call.
   */
  public static SessionFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new SessionFactory(sessionProvider);
  }
}
