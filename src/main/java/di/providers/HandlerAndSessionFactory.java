/*
 * Produces an AccessorySettingsPresenter whose model is a SettingsQuery. get() fetches the
 * SettingsQuery first and then the ConfigurationChangeManager, and hands both to
 * proxyProvideHandler. That method calls HandlerModule.provideHandler and returns e_2.c of the
 * result. No value is fetched before get() runs.
 */
package di.providers;

import app.accessory.settings.AccessorySettingsPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class HandlerAndSessionFactory implements c_2<AccessorySettingsPresenter> {
  private final a_2<SettingsQuery> handlerProvider;

  private final a_2<ConfigurationChangeManager> sessionProvider;

  public HandlerAndSessionFactory(a_2<SettingsQuery> handlerProvider,
      a_2<ConfigurationChangeManager> sessionProvider) {
    this.handlerProvider = handlerProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AccessorySettingsPresenter get() {
    // Arguments go in (handler, session) order, the reverse of SessionHandlerFactory, and must
    // match provideHandler's parameter order.
    return proxyProvideHandler(handlerProvider.get(), sessionProvider.get());
  }

  public static AccessorySettingsPresenter proxyProvideHandler(SettingsQuery handler,
      ConfigurationChangeManager session) {
    return e_2.c(HandlerModule.provideHandler(handler, session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Like the constructor, create only stores the two a_2 references and fetches nothing.
   */
  public static HandlerAndSessionFactory create(
      a_2<SettingsQuery> handlerProvider,
      a_2<ConfigurationChangeManager> sessionProvider) {
    return new HandlerAndSessionFactory(handlerProvider, sessionProvider);
  }
}
