/*
 * Produces an AccessoryListPresenter whose model is a SettingsQuery. get() fetches the
 * ConfigurationChangeManager first, then the SettingsQuery, and passes both to
 * proxyProvideSessionHandler. That method calls SessionHandlerModule.provideSessionHandler and
 * returns e_2.c of the result. Nothing is fetched before get().
 */
package di.providers;

import app.accessory.settings.AccessoryListPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class SessionHandlerFactory implements c_2<AccessoryListPresenter> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<SettingsQuery> handlerProvider;

  public SessionHandlerFactory(a_2<ConfigurationChangeManager> sessionProvider,
      a_2<SettingsQuery> handlerProvider) {
    this.sessionProvider = sessionProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AccessoryListPresenter get() {
    // The order (session, handler) matches provideSessionHandler's parameters and is the reverse
    // of HandlerAndSessionFactory's order.
    return proxyProvideSessionHandler(sessionProvider.get(), handlerProvider.get());
  }

  public static AccessoryListPresenter proxyProvideSessionHandler(ConfigurationChangeManager session,
      SettingsQuery handler) {
    return e_2.c(SessionHandlerModule.provideSessionHandler(session, handler), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two a_2 references; each factory is independent of the others.
   */
  public static SessionHandlerFactory create(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<SettingsQuery> handlerProvider) {
    return new SessionHandlerFactory(sessionProvider, handlerProvider);
  }
}
