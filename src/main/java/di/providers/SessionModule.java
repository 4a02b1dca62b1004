/*
 * Returns a new CameraSettingsConfigurator built from the given ConfigurationChangeManager, with
 * no model or other setup.
 */
package di.providers;

import app.accessory.settings.CameraSettingsConfigurator;
import app.camera.removal.ConfigurationChangeManager;

public abstract class SessionModule {
  static CameraSettingsConfigurator provideSession(ConfigurationChangeManager session) {
    return new CameraSettingsConfigurator(session);
  }
}
