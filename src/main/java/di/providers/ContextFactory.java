/*
 * Builds a MotionZonesPresenter whose model is a SettingsQuery. get() pulls one value from each of
 * six held a_2 instances and passes them to proxyProvideContext. That method calls
 * ContextModule.provideContext and returns what e_2.c gives back for the result. The constructor
 * and create only store the six references, so no dependency is fetched until get() runs, and
 * every get() call fetches again and leads to a newly constructed presenter.
 */
package di.providers;

import app.accessory.settings.MotionZonesPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.cache.InMemoryFilterStore;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.NotificationsRepository;
import app.event.SettingsQuery;
import account.sync.DeviceService;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ContextFactory implements c_2<MotionZonesPresenter> {
  private final a_2<SettingsQuery> queryProvider;

  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<DeviceService> serviceProvider;

  private final a_2<NotificationsRepository> repoProvider;

  private final a_2<InMemoryFilterStore> ramProvider;

  private final a_2<AccessoryPlanSettingsStore> persistenceProvider;

  public ContextFactory(
      a_2<SettingsQuery> queryProvider,
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<DeviceService> serviceProvider,
      a_2<NotificationsRepository> repoProvider,
      a_2<InMemoryFilterStore> ramProvider,
      a_2<AccessoryPlanSettingsStore> persistenceProvider) {
    this.queryProvider = queryProvider;
    this.sessionProvider = sessionProvider;
    this.serviceProvider = serviceProvider;
    this.repoProvider = repoProvider;
    this.ramProvider = ramProvider;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public MotionZonesPresenter get() {
    // The six get() calls run left to right: query, session, service, repo, cache, then plan
    // settings. This order must line up with provideContext's parameters (model, session, service,
    // repo, cache, planSettings), or values would reach the wrong slots wherever two parameter
    // types could accept the same object.
    return proxyProvideContext(queryProvider.get(), sessionProvider.get(), serviceProvider.get(), repoProvider.get(), ramProvider.get(), persistenceProvider.get());
  }

  /**
   * Static, so a caller that already holds the six plain objects can build the presenter without a
   * factory instance.
   */
  public static MotionZonesPresenter proxyProvideContext(SettingsQuery model,
      ConfigurationChangeManager session, DeviceService service,
      NotificationsRepository repo, InMemoryFilterStore cache,
      AccessoryPlanSettingsStore planSettings) {
    // The message handed to e_2.c along with the result names a null return from a non-@Nullable
    // @Provides method.
    return e_2.c(ContextModule.provideContext(model, session, service, repo, cache, planSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(a_2<SettingsQuery> queryProvider,
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<DeviceService> serviceProvider,
      a_2<NotificationsRepository> repoProvider,
      a_2<InMemoryFilterStore> ramProvider,
      a_2<AccessoryPlanSettingsStore> persistenceProvider) {
    // Each call makes a separate factory; nothing is shared or cached between factories.
    return new ContextFactory(queryProvider, sessionProvider, serviceProvider, repoProvider, ramProvider, persistenceProvider);
  }
}
