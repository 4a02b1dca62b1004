/*
 * Builds SettingsQuery instances from a CameraSelectionActivity, a SignOutController, an
 * AccessoryRepository and a DeviceCleanupManager. Each get() asks all four providers for a value
 * and passes them, in that order, to CameraSelectionModule.provideCameraPresenter, which
 * constructs a new SettingsQuery. Every call therefore yields a new SettingsQuery. Whether its
 * four inputs are shared between calls depends on the providers handed to create. The static proxy
 * adds a null check on the module result.
 */
package injection;

import app.accessory.ui.SignOutController;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.event.SettingsQuery;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraPresenterFactory implements Factory<SettingsQuery> {
  private final Provider<CameraSelectionActivity> activityProvider;

  private final Provider<SignOutController> cameraRepositoryProvider;

  private final Provider<AccessoryRepository> cameraConnectorProvider;

  private final Provider<DeviceCleanupManager> networkMonitorProvider;

  public CameraPresenterFactory(
      Provider<CameraSelectionActivity> activityProvider,
      Provider<SignOutController> cameraRepositoryProvider,
      Provider<AccessoryRepository> cameraConnectorProvider,
      Provider<DeviceCleanupManager> networkMonitorProvider) {
    this.activityProvider = activityProvider;
    this.cameraRepositoryProvider = cameraRepositoryProvider;
    this.cameraConnectorProvider = cameraConnectorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public SettingsQuery get() {
    // If any provider throws, the exception leaves get() and no presenter is built.
    return proxyProvideCameraPresenter(
        activityProvider.get(),
        cameraRepositoryProvider.get(),
        cameraConnectorProvider.get(),
        networkMonitorProvider.get());
  }

  public static SettingsQuery proxyProvideCameraPresenter(
      CameraSelectionActivity cameraSelectionActivity, SignOutController cameraRepository, AccessoryRepository cameraConnector, DeviceCleanupManager networkMonitor) {
    // Turns a null from the module into a NullPointerException with this message; the shown module
    // returns a new object, so this check does not fire.
    return Preconditions.checkNotNull(
        CameraSelectionModule.provideCameraPresenter(cameraSelectionActivity, cameraRepository, cameraConnector, networkMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraPresenterFactory create(
      Provider<CameraSelectionActivity> activityProvider,
      Provider<SignOutController> cameraRepositoryProvider,
      Provider<AccessoryRepository> cameraConnectorProvider,
      Provider<DeviceCleanupManager> networkMonitorProvider) {
    return new CameraPresenterFactory(
        activityProvider,
        cameraRepositoryProvider,
        cameraConnectorProvider,
        networkMonitorProvider);
  }
}
