/*
 * Builds an AccessorySettingsPresenter around the session, then sets the StreamModel as its model
 * before returning it.
 */
package di.providers;

import app.accessory.settings.AccessorySettingsPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;

public abstract class MetaHandlerModule {
  static AccessorySettingsPresenter provideMetaHandler(StreamModel meta,
      ConfigurationChangeManager session) {
    AccessorySettingsPresenter presenter = new AccessorySettingsPresenter(session);
    // The model is not a constructor argument, so it is attached in this separate step.
    presenter.setModel(meta);
    return presenter;
  }
}
