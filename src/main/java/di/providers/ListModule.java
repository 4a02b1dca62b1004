/*
 * Returns a new CameraSettingsUpdater built from the given ConfigurationChangeManager, with no
 * model or other setup.
 */
package di.providers;

import app.accessory.settings.CameraSettingsUpdater;
import app.camera.removal.ConfigurationChangeManager;

public abstract class ListModule {
  static CameraSettingsUpdater provideList(ConfigurationChangeManager session) {
    return new CameraSettingsUpdater(session);
  }
}
