/*
 * Builds a ConfigurationChangeHandler around the session, then attaches the SettingsQuery as its
 * model before returning it.
 */
package di.providers;

import app.accessory.settings.ConfigurationChangeHandler;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;

public abstract class UnitWithHandlerModule {
  static ConfigurationChangeHandler provideUnitWithHandler(ConfigurationChangeManager session,
      SettingsQuery handler) {
    ConfigurationChangeHandler presenter = new ConfigurationChangeHandler(session);
    // The model is not a constructor argument, so it is set here after construction.
    presenter.setModel(handler);
    return presenter;
  }
}
