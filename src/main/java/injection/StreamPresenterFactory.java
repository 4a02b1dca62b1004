/*
 * Supplies StreamModel instances, each built from a StreamActivity and six collaborators: a
 * ConfigurationChangeManager, a SignOutController, an AccessoryStatusChecker, a
 * NotificationsRepository, an AccessoryRepository and a DeviceCleanupManager. get() queries all
 * seven providers in that order and passes the values to StreamModule.provideStreamPresenter,
 * which constructs a new StreamModel on every call. The static proxy wraps that call in a null
 * check, and create builds the factory from the seven providers. Its output type is the one
 * StreamControllerFactory takes as its first input.
 */
package injection;

import accessory.config.AccessoryStatusChecker;
import app.accessory.ui.SignOutController;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.devices.NotificationsRepository;
import app.event.StreamModel;
import com.garnelix.circle.presentation.activity.StreamActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StreamPresenterFactory implements Factory<StreamModel> {
  private final Provider<StreamActivity> activityProvider;

  /**
   * Provides the ConfigurationChangeManager, the second argument of the StreamModel constructor.
   */
  private final Provider<ConfigurationChangeManager> dataServiceProvider;

  private final Provider<SignOutController> cameraRepositoryProvider;

  private final Provider<AccessoryStatusChecker> analyticsTrackerProvider;

  private final Provider<NotificationsRepository> permissionCheckerProvider;

  private final Provider<AccessoryRepository> cameraConnectorProvider;

  private final Provider<DeviceCleanupManager> networkMonitorProvider;

  public StreamPresenterFactory(
      Provider<StreamActivity> activityProvider,
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<SignOutController> cameraRepositoryProvider,
      Provider<AccessoryStatusChecker> analyticsTrackerProvider,
      Provider<NotificationsRepository> permissionCheckerProvider,
      Provider<AccessoryRepository> cameraConnectorProvider,
      Provider<DeviceCleanupManager> networkMonitorProvider) {
    this.activityProvider = activityProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.cameraRepositoryProvider = cameraRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.cameraConnectorProvider = cameraConnectorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public StreamModel get() {
    // This order must match provideStreamPresenter's parameters: activity, change manager,
    // sign-out controller, status checker, notifications repository, accessory repository, cleanup
    // manager.
    return proxyProvideStreamPresenter(
        activityProvider.get(),
        dataServiceProvider.get(),
        cameraRepositoryProvider.get(),
        analyticsTrackerProvider.get(),
        permissionCheckerProvider.get(),
        cameraConnectorProvider.get(),
        networkMonitorProvider.get());
  }

  /**
   * Builds the model directly from already resolved values, giving the same result as get()
   * without going through providers.
   */
  public static StreamModel proxyProvideStreamPresenter(
      StreamActivity streamActivity,
      ConfigurationChangeManager configurationChangeManager,
      SignOutController cameraRepository,
      AccessoryStatusChecker analyticsTracker,
      NotificationsRepository permissionChecker,
      AccessoryRepository cameraConnector,
      DeviceCleanupManager networkMonitor) {
    // Throws NullPointerException with this message if the module returns null; the shown module
    // always returns a newly built object.
    return Preconditions.checkNotNull(
        StreamModule.provideStreamPresenter(streamActivity, configurationChangeManager, cameraRepository, analyticsTracker,
            permissionChecker, cameraConnector, networkMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StreamPresenterFactory create(
      Provider<StreamActivity> activityProvider,
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<SignOutController> cameraRepositoryProvider,
      Provider<AccessoryStatusChecker> analyticsTrackerProvider,
      Provider<NotificationsRepository> permissionCheckerProvider,
      Provider<AccessoryRepository> cameraConnectorProvider,
      Provider<DeviceCleanupManager> networkMonitorProvider) {
    return new StreamPresenterFactory(
        activityProvider,
        dataServiceProvider,
        cameraRepositoryProvider,
        analyticsTrackerProvider,
        permissionCheckerProvider,
        cameraConnectorProvider,
        networkMonitorProvider);
  }
}
