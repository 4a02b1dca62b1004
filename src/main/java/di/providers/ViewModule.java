/*
 * Returns a new AccessoryFrameLoader built from the given ConfigurationChangeManager, with no
 * further setup.
 */
package di.providers;

import app.accessory.settings.AccessoryFrameLoader;
import app.camera.removal.ConfigurationChangeManager;

public abstract class ViewModule {
  static AccessoryFrameLoader provideView(ConfigurationChangeManager session) {
    return new AccessoryFrameLoader(session);
  }
}
