/*
 * Supplies YouTubeAppChecker objects from PresenterModule with one shared INSTANCE, since it has
 * no dependencies.
 */
package app.di;

import app.video.YouTubeAppChecker;

import pb.c_2;
import pb.e_2;

public final class PresenterSourceFactory implements c_2<YouTubeAppChecker> {
  private static final PresenterSourceFactory INSTANCE = new PresenterSourceFactory();

  @Override
  public YouTubeAppChecker get() {
    return providePresenterSource();
  }

  public static PresenterSourceFactory create() {
    return INSTANCE;
  }

  /**
   * Each call yields a new checker, passed to e_2.c.
   */
  public static YouTubeAppChecker providePresenterSource() {
    return e_2.c(
        PresenterModule.providePresenterSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
