/*
 * Constructs a MotionZonesPresenter from five collaborators, then attaches the given SettingsQuery
 * as its model before returning it.
 */
package di.providers;

import app.accessory.settings.MotionZonesPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.cache.InMemoryFilterStore;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.NotificationsRepository;
import app.event.SettingsQuery;
import account.sync.DeviceService;

public abstract class ContextModule {
  static MotionZonesPresenter provideContext(SettingsQuery model,
      ConfigurationChangeManager session, DeviceService service,
      NotificationsRepository repo, InMemoryFilterStore cache,
      AccessoryPlanSettingsStore planSettings) {
    MotionZonesPresenter presenter = new MotionZonesPresenter(session, service, repo,
        cache, planSettings);
    // The constructor takes no model, so it is attached here after construction, before the
    // presenter leaves this method.
    presenter.setModel(model);
    return presenter;
  }
}
