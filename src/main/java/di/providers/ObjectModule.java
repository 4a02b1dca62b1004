/*
 * Returns a new DelayedActionRunner built from the given ConfigurationChangeManager, with no
 * further setup.
 */
package di.providers;

import app.accessory.settings.DelayedActionRunner;
import app.camera.removal.ConfigurationChangeManager;

public abstract class ObjectModule {
  static DelayedActionRunner provideObject(ConfigurationChangeManager session) {
    return new DelayedActionRunner(session);
  }
}
