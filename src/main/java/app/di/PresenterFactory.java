/*
 * Supplies SetupVideoFragmentFactory objects: get() reads a YouTubeAppChecker from the
 * presenterSource provider, and PresenterModule builds a new factory around it.
 */
package app.di;

import app.video.SetupVideoFragmentFactory;
import app.video.YouTubeAppChecker;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class PresenterFactory implements c_2<SetupVideoFragmentFactory> {
  private final a_2<YouTubeAppChecker> presenterSourceProvider;

  public PresenterFactory(a_2<YouTubeAppChecker> presenterSourceProvider) {
    this.presenterSourceProvider = presenterSourceProvider;
  }

  @Override
  public SetupVideoFragmentFactory get() {
    return providePresenter(presenterSourceProvider.get());
  }

  /**
   * Returns a new PresenterFactory on each call.
   */
  public static PresenterFactory create(
      a_2<YouTubeAppChecker> presenterSourceProvider) {
    return new PresenterFactory(presenterSourceProvider);
  }

  /**
   * Direct path when a checker is at hand; the result goes to e_2.c.
   */
  public static SetupVideoFragmentFactory providePresenter(YouTubeAppChecker presenterSource) {
    return e_2.c(
        PresenterModule.providePresenter(presenterSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
