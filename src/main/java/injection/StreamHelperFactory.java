/*
 * Supplies StreamHelper instances for the stream screen and is bound to a StreamActivity. get()
 * pulls the activity, an ErrorTimestampTracker and a ViewHelper from its providers and delegates
 * to StreamModule.provideStreamHelper. That method returns a new helper already attached to the
 * activity. The static proxy rejects a null result with NullPointerException.
 */
package injection;

import accessory.config.ErrorTimestampTracker;
import com.garnelix.circle.presentation.activity.StreamActivity;
import stream.StreamHelper;
import helper.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Its fields mirror StreamModule.provideStreamHelper's parameters in order.
 */
public final class StreamHelperFactory implements Factory<StreamHelper> {
  private final Provider<StreamActivity> activityProvider;

  private final Provider<ErrorTimestampTracker> errorTrackerProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  public StreamHelperFactory(
      Provider<StreamActivity> activityProvider,
      Provider<ErrorTimestampTracker> errorTrackerProvider,
      Provider<ViewHelper> viewHelperProvider) {
    this.activityProvider = activityProvider;
    this.errorTrackerProvider = errorTrackerProvider;
    this.viewHelperProvider = viewHelperProvider;
  }

  @Override
  public StreamHelper get() {
    // The module attaches the helper to whatever activity it receives, so the activity provider
    // must yield the activity that will host this helper.
    return proxyProvideStreamHelper(
        activityProvider.get(), errorTrackerProvider.get(), viewHelperProvider.get());
  }

  public static StreamHelper proxyProvideStreamHelper(
      StreamActivity streamActivity, ErrorTimestampTracker errorTimestampTracker, ViewHelper viewHelper) {
    return Preconditions.checkNotNull(
        StreamModule.provideStreamHelper(streamActivity, errorTimestampTracker, viewHelper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StreamHelperFactory create(
      Provider<StreamActivity> activityProvider,
      Provider<ErrorTimestampTracker> errorTrackerProvider,
      Provider<ViewHelper> viewHelperProvider) {
    return new StreamHelperFactory(activityProvider, errorTrackerProvider, viewHelperProvider);
  }
}
