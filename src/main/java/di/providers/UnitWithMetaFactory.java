/*
 * Produces a ConfigurationChangeHandler whose model is a StreamModel. get() fetches the session
 * first and then the StreamModel, and passes them to proxyProvide, which delegates to
 * MetaSessionModule.provideMetaSession and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.ConfigurationChangeHandler;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class UnitWithMetaFactory implements c_2<ConfigurationChangeHandler> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<StreamModel> metaProvider;

  public UnitWithMetaFactory(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<StreamModel> metaProvider) {
    this.sessionProvider = sessionProvider;
    this.metaProvider = metaProvider;
  }

  @Override
  public ConfigurationChangeHandler get() {
    return proxyProvide(sessionProvider.get(), metaProvider.get());
  }

  /**
   * Shares the name proxyProvide with UnitWithHandlerFactory; the two are told apart by their
   * second parameter type, StreamModel here and SettingsQuery there.
   */
  public static ConfigurationChangeHandler proxyProvide(ConfigurationChangeManager session,
      StreamModel meta) {
    return e_2.c(MetaSessionModule.provideMetaSession(session, meta), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two a_2 references; nothing is fetched until get().
   */
  public static UnitWithMetaFactory create(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<StreamModel> metaProvider) {
    return new UnitWithMetaFactory(sessionProvider, metaProvider);
  }
}
