/*
 * Produces an AccessorySettingsPresenter whose model is a StreamModel. get() fetches the
 * StreamModel first and then the ConfigurationChangeManager, and passes them to
 * proxyProvideMetaHandler, which calls MetaHandlerModule.provideMetaHandler and returns e_2.c of
 * the result.
 */
package di.providers;

import app.accessory.settings.AccessorySettingsPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class MetaHandlerFactory implements c_2<AccessorySettingsPresenter> {
  private final a_2<StreamModel> metaProvider;

  private final a_2<ConfigurationChangeManager> sessionProvider;

  public MetaHandlerFactory(a_2<StreamModel> metaProvider,
      a_2<ConfigurationChangeManager> sessionProvider) {
    this.metaProvider = metaProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AccessorySettingsPresenter get() {
    // The order (meta, session) follows provideMetaHandler's parameters and differs from
    // SessionUnitFactory, which passes the session first.
    return proxyProvideMetaHandler(metaProvider.get(), sessionProvider.get());
  }

  public static AccessorySettingsPresenter proxyProvideMetaHandler(StreamModel meta,
      ConfigurationChangeManager session) {
    return e_2.c(MetaHandlerModule.provideMetaHandler(meta, session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two a_2 references; nothing is fetched here.
   */
  public static MetaHandlerFactory create(a_2<StreamModel> metaProvider,
      a_2<ConfigurationChangeManager> sessionProvider) {
    return new MetaHandlerFactory(metaProvider, sessionProvider);
  }
}
