/*
 * Wraps the given InMemoryFilterStore in a new NotificationFiltersPresenter; no model is set here.
 */
package di.providers;

import app.accessory.settings.NotificationFiltersPresenter;
import app.cache.InMemoryFilterStore;

public abstract class EventModule {
  static NotificationFiltersPresenter provideEvent(InMemoryFilterStore cache) {
    return new NotificationFiltersPresenter(cache);
  }
}
