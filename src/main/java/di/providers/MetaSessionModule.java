/*
 * Builds a ConfigurationChangeHandler around the session, then sets the StreamModel as its model;
 * UnitWithMetaFactory calls this method.
 */
package di.providers;

import app.accessory.settings.ConfigurationChangeHandler;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;

public abstract class MetaSessionModule {
  static ConfigurationChangeHandler provideMetaSession(ConfigurationChangeManager session,
      StreamModel meta) {
    // The session goes to the constructor, and the model is attached on the next line.
    ConfigurationChangeHandler presenter = new ConfigurationChangeHandler(session);
    presenter.setModel(meta);
    return presenter;
  }
}
