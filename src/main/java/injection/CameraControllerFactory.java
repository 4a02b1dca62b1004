/*
 * Supplies CameraController instances to the injection graph. Each get() takes a
 * ConfigurationChangeManager and a SettingsQuery from the two providers and passes them to
 * CameraSelectionModule.provideCameraController. Nothing is cached here, so every call builds a
 * new controller. The static proxy adds a null check around the module call, and create builds the
 * factory from its two providers.
 */
package injection;

import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;
import camera.CameraController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraControllerFactory implements Factory<CameraController> {
  private final Provider<ConfigurationChangeManager> dataServiceProvider;

  private final Provider<SettingsQuery> cameraPresenterProvider;

  public CameraControllerFactory(
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<SettingsQuery> cameraPresenterProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.cameraPresenterProvider = cameraPresenterProvider;
  }

  @Override
  public CameraController get() {
    return proxyProvideCameraController(dataServiceProvider.get(), cameraPresenterProvider.get());
  }

  public static CameraController proxyProvideCameraController(
      ConfigurationChangeManager dataService, SettingsQuery cameraPresenter) {
    // Throws NullPointerException with this message if the module returns null; the module shown
    // always returns a newly built object.
    return Preconditions.checkNotNull(
        CameraSelectionModule.provideCameraController(dataService, cameraPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraControllerFactory create(
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<SettingsQuery> cameraPresenterProvider) {
    return new CameraControllerFactory(dataServiceProvider, cameraPresenterProvider);
  }
}
