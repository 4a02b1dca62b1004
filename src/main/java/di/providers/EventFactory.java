/*
 * Produces a NotificationFiltersPresenter. get() fetches an InMemoryFilterStore from the held a_2
 * and passes it to proxyProvideEvent, which calls EventModule.provideEvent and returns e_2.c of
 * the result.
 */
package di.providers;

import app.accessory.settings.NotificationFiltersPresenter;
import app.cache.InMemoryFilterStore;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class EventFactory implements c_2<NotificationFiltersPresenter> {
  private final a_2<InMemoryFilterStore> cacheProvider;

  public EventFactory(a_2<InMemoryFilterStore> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public NotificationFiltersPresenter get() {
    // The store is fetched again on every get() call, and a new presenter is built around it each
    // time.
    return proxyProvideEvent(cacheProvider.get());
  }

  public static NotificationFiltersPresenter proxyProvideEvent(InMemoryFilterStore cache) {
    return e_2.c(EventModule.provideEvent(cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EventFactory create(a_2<InMemoryFilterStore> cacheProvider) {
    return new EventFactory(cacheProvider);
  }
}
