/*
 * Returns a new AccessoryOptionsHelper built from the given ConfigurationChangeManager, with no
 * model or other setup.
 */
package di.providers;

import app.accessory.settings.AccessoryOptionsHelper;
import app.camera.removal.ConfigurationChangeManager;

public abstract class WriterModule {
  static AccessoryOptionsHelper provideWriter(ConfigurationChangeManager session) {
    return new AccessoryOptionsHelper(session);
  }
}
