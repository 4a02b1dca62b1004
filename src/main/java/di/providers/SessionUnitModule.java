/*
 * Builds an AccessoryListPresenter around the session, then sets the StreamModel as its model
 * before returning it.
 */
package di.providers;

import app.accessory.settings.AccessoryListPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;

public abstract class SessionUnitModule {
  static AccessoryListPresenter provideSessionUnit(ConfigurationChangeManager session,
      StreamModel meta) {
    AccessoryListPresenter presenter = new AccessoryListPresenter(session);
    // The constructor takes only the session, so the model is attached here.
    presenter.setModel(meta);
    return presenter;
  }
}
