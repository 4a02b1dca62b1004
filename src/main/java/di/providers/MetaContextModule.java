/*
 * Constructs a MotionZonesPresenter from five collaborators, then attaches the given StreamModel
 * as its model before returning it.
 */
package di.providers;

import app.accessory.settings.MotionZonesPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.cache.InMemoryFilterStore;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.NotificationsRepository;
import app.event.StreamModel;
import account.sync.DeviceService;

public abstract class MetaContextModule {
  static MotionZonesPresenter provideMetaContext(StreamModel meta,
      ConfigurationChangeManager session, DeviceService service,
      NotificationsRepository repo, InMemoryFilterStore cache,
      AccessoryPlanSettingsStore planSettings) {
    MotionZonesPresenter presenter = new MotionZonesPresenter(session, service, repo,
        cache, planSettings);
    // The constructor takes no model, so the StreamModel is attached here after construction,
    // before the presenter is handed back.
    presenter.setModel(meta);
    return presenter;
  }
}
