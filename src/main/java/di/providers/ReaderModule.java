/*
 * Returns a new BaseConfigurationHelper built from the given ConfigurationChangeManager, with no
 * model or other setup.
 */
package di.providers;

import app.accessory.settings.BaseConfigurationHelper;
import app.camera.removal.ConfigurationChangeManager;

public abstract class ReaderModule {
  static BaseConfigurationHelper provideReader(ConfigurationChangeManager session) {
    return new BaseConfigurationHelper(session);
  }
}
