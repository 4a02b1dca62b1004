/*
 * Produces a DelayedActionRunner on each get() call. It fetches a ConfigurationChangeManager from
 * the held a_2 and passes it through proxyProvideObject, which calls ObjectModule.provideObject
 * and returns e_2.c of the result.
 */
package di.providers;

import app.accessory.settings.DelayedActionRunner;
import app.camera.removal.ConfigurationChangeManager;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ObjectFactory implements c_2<DelayedActionRunner> {
  private final a_2<ConfigurationChangeManager> sessionProvider;

  public ObjectFactory(a_2<ConfigurationChangeManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public DelayedActionRunner get() {
    return proxyProvideObject(sessionProvider.get());
  }

  public static DelayedActionRunner proxyProvideObject(ConfigurationChangeManager session) {
    return e_2.c(ObjectModule.provideObject(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only wraps the given a_2; the session is fetched later, once per get() call.
   */
  public static ObjectFactory create(a_2<ConfigurationChangeManager> sessionProvider) {
    return new ObjectFactory(sessionProvider);
  }
}
