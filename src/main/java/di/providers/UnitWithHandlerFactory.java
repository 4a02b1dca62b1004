/*
 * Produces a ConfigurationChangeHandler whose model is a SettingsQuery. get() fetches the session
 * first and then the SettingsQuery, and passes both to proxyProvide. That method calls
 * UnitWithHandlerModule.provideUnitWithHandler and returns e_2.c of the result. The constructor
 * and create only store references, so every get() fetches both values anew.
 */
package di.providers;

import app.accessory.settings.ConfigurationChangeHandler;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class UnitWithHandlerFactory implements c_2<ConfigurationChangeHandler> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<SettingsQuery> handlerProvider;

  public UnitWithHandlerFactory(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<SettingsQuery> handlerProvider) {
    this.sessionProvider = sessionProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public ConfigurationChangeHandler get() {
    // The order (session, handler) matches provideUnitWithHandler's parameters;
    // UnitWithMetaFactory uses the same order with a StreamModel.
    return proxyProvide(sessionProvider.get(), handlerProvider.get());
  }

  public static ConfigurationChangeHandler proxyProvide(ConfigurationChangeManager session,
      SettingsQuery handler) {
    return e_2.c(UnitWithHandlerModule.provideUnitWithHandler(session, handler), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call returns a new factory around the same two references; nothing is cached.
   */
  public static UnitWithHandlerFactory create(
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<SettingsQuery> handlerProvider) {
    return new UnitWithHandlerFactory(sessionProvider, handlerProvider);
  }
}
