/*
 * Builds an AccessorySettingsPresenter around the session, then attaches the SettingsQuery as its
 * model before returning it.
 */
package di.providers;

import app.accessory.settings.AccessorySettingsPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;

public abstract class HandlerModule {
  static AccessorySettingsPresenter provideHandler(SettingsQuery handler,
      ConfigurationChangeManager session) {
    AccessorySettingsPresenter presenter = new AccessorySettingsPresenter(session);
    // The constructor takes only the session, so the model is set here as a separate step.
    presenter.setModel(handler);
    return presenter;
  }
}
