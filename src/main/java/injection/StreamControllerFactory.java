/*
 * Supplies StreamPresenter instances assembled from a StreamModel, a ConfigurationChangeManager,
 * StreamSettings, a StreamTimer and a BatteryNotificationFacade. On each get() all five providers
 * are queried and their values passed to StreamModule.provideStreamController. That method
 * constructs the presenter from the last four values and then sets the StreamModel on it. Nothing
 * is cached here, so every call returns a new presenter. The static proxy throws
 * NullPointerException if the module returns null.
 */
package injection;

import app.battery3.BatteryNotificationFacade;
import app.camera.removal.ConfigurationChangeManager;
import app.event.StreamModel;
import controller.StreamPresenter;
import controller.StreamSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import stream.StreamTimer;

public final class StreamControllerFactory implements Factory<StreamPresenter> {
  /**
   * Supplies the StreamModel that is set on each presenter after construction rather than passed
   * to its constructor.
   */
  private final Provider<StreamModel> streamPresenterProvider;

  private final Provider<ConfigurationChangeManager> dataServiceProvider;

  private final Provider<StreamSettings> streamSettingsProvider;

  private final Provider<StreamTimer> streamTimerProvider;

  private final Provider<BatteryNotificationFacade> streamNotifierProvider;

  public StreamControllerFactory(
      Provider<StreamModel> streamPresenterProvider,
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<StreamSettings> streamSettingsProvider,
      Provider<StreamTimer> streamTimerProvider,
      Provider<BatteryNotificationFacade> streamNotifierProvider) {
    this.streamPresenterProvider = streamPresenterProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.streamSettingsProvider = streamSettingsProvider;
    this.streamTimerProvider = streamTimerProvider;
    this.streamNotifierProvider = streamNotifierProvider;
  }

  @Override
  public StreamPresenter get() {
    // All five providers are called before the module runs, so a failure in any one of them,
    // including the StreamModel provider, stops the whole build.
    return proxyProvideStreamController(
        streamPresenterProvider.get(), dataServiceProvider.get(), streamSettingsProvider.get(),
        streamTimerProvider.get(), streamNotifierProvider.get());
  }

  public static StreamPresenter proxyProvideStreamController(
      StreamModel streamPresenter, ConfigurationChangeManager dataService, StreamSettings streamSettings, StreamTimer streamTimer,
      BatteryNotificationFacade streamNotifier) {
    return Preconditions.checkNotNull(
        StreamModule.provideStreamController(streamPresenter, dataService, streamSettings, streamTimer, streamNotifier), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StreamControllerFactory create(
      Provider<StreamModel> streamPresenterProvider,
      Provider<ConfigurationChangeManager> dataServiceProvider,
      Provider<StreamSettings> streamSettingsProvider,
      Provider<StreamTimer> streamTimerProvider,
      Provider<BatteryNotificationFacade> streamNotifierProvider) {
    return new StreamControllerFactory(
        streamPresenterProvider,
        dataServiceProvider,
        streamSettingsProvider,
        streamTimerProvider,
        streamNotifierProvider);
  }
}
