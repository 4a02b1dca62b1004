/*
 * Builds a MotionZonesPresenter whose model is a StreamModel rather than the SettingsQuery that
 * ContextFactory uses; the other five inputs are the same. get() pulls one value from each of six
 * held a_2 instances and passes them to proxyProvideMetaContext. That method calls
 * MetaContextModule.provideMetaContext and returns what e_2.c yields for the result. The
 * constructor and create only store references, so fetching happens on every get() call and never
 * earlier.
 */
package di.providers;

import app.accessory.settings.MotionZonesPresenter;
import app.camera.removal.ConfigurationChangeManager;
import app.cache.InMemoryFilterStore;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.NotificationsRepository;
import app.event.StreamModel;
import account.sync.DeviceService;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class MetaContextFactory implements c_2<MotionZonesPresenter> {
  private final a_2<StreamModel> metaProvider;

  private final a_2<ConfigurationChangeManager> sessionProvider;

  private final a_2<DeviceService> serviceProvider;

  private final a_2<NotificationsRepository> repoProvider;

  private final a_2<InMemoryFilterStore> ramProvider;

  private final a_2<AccessoryPlanSettingsStore> persistenceProvider;

  public MetaContextFactory(
      a_2<StreamModel> metaProvider,
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<DeviceService> serviceProvider,
      a_2<NotificationsRepository> repoProvider,
      a_2<InMemoryFilterStore> ramProvider,
      a_2<AccessoryPlanSettingsStore> persistenceProvider) {
    this.metaProvider = metaProvider;
    this.sessionProvider = sessionProvider;
    this.serviceProvider = serviceProvider;
    this.repoProvider = repoProvider;
    this.ramProvider = ramProvider;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public MotionZonesPresenter get() {
    // Values are fetched left to right: meta, session, service, repo, cache, plan settings. This
    // matches provideMetaContext's parameter order, which must be kept in step if either list
    // changes.
    return proxyProvideMetaContext(metaProvider.get(), sessionProvider.get(), serviceProvider.get(), repoProvider.get(), ramProvider.get(), persistenceProvider.get());
  }

  /**
   * Static, so the presenter can be built from plain objects that are already in hand, without an
   * instance of this factory.
   */
  public static MotionZonesPresenter proxyProvideMetaContext(StreamModel meta,
      ConfigurationChangeManager session, DeviceService service,
      NotificationsRepository repo, InMemoryFilterStore cache,
      AccessoryPlanSettingsStore planSettings) {
    // The result goes to e_2.c together with a message about a null return from a non-@Nullable
    // @Provides method.
    return e_2.c(MetaContextModule.provideMetaContext(meta, session, service, repo, cache, planSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MetaContextFactory create(a_2<StreamModel> metaProvider,
      a_2<ConfigurationChangeManager> sessionProvider,
      a_2<DeviceService> serviceProvider,
      a_2<NotificationsRepository> repoProvider,
      a_2<InMemoryFilterStore> ramProvider,
      a_2<AccessoryPlanSettingsStore> persistenceProvider) {
    // Each call returns a separate factory holding the six given references; nothing is cached.
    return new MetaContextFactory(metaProvider, sessionProvider, serviceProvider, repoProvider, ramProvider, persistenceProvider);
  }
}
