/*
 * Produces an AccessoryListPresenter whose model is a StreamModel. get() fetches the session
 * first, then the StreamModel, and passes them to proxyProvideSessionUnit, which calls
 * SessionUnitModule.provideSessionUnit and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.AccessoryListPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class SessionUnitFactory implements c_2<AccessoryListPresenter> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<StreamModel> metaProvider;

  public SessionUnitFactory(a_2<ConfigurationChangeManager> sessionProvider,
      a_2<StreamModel> metaProvider) {
    this.sessionProvider = sessionProvider;
    this.metaProvider = metaProvider;
  }

  @Override
  public AccessoryListPresenter get() {
    // The order (session, meta) must match provideSessionUnit's parameters; it differs from
    // SessionHandlerFactory only in the model type.
    return proxyProvideSessionUnit(sessionProvider.get(), metaProvider.get());
  }

  public static AccessoryListPresenter proxyProvideSessionUnit(ConfigurationChangeManager session,
      StreamModel meta) {
    return e_2.c(SessionUnitModule.provideSessionUnit(session, meta), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two references; nothing is fetched here.
   */
  public static SessionUnitFactory create(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<StreamModel> metaProvider) {
    return new SessionUnitFactory(sessionProvider, metaProvider);
  }
}
