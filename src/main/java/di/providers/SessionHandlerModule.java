/*
 * Builds an AccessoryListPresenter around the session, then sets the SettingsQuery as its model
 * before returning it.
 */
package di.providers;

import app.accessory.settings.AccessoryListPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;

public abstract class SessionHandlerModule {
  static AccessoryListPresenter provideSessionHandler(ConfigurationChangeManager session,
      SettingsQuery handler) {
    AccessoryListPresenter presenter = new AccessoryListPresenter(session);
    // The model is attached after construction because the constructor takes only the session.
    presenter.setModel(handler);
    return presenter;
  }
}
