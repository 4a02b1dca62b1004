/*
 * Supplies AnalyticsTracker objects from AppModule through one shared INSTANCE, as it has no
 * dependencies.
 */
package app.di;

import tracking.AnalyticsTracker;

import pb.c_2;
import pb.e_2;

public final class AnalyticsTrackerFactory implements c_2<AnalyticsTracker> {
  private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

  @Override
  public AnalyticsTracker get() {
    return provideAnalyticsTracker();
  }

  public static AnalyticsTrackerFactory create() {
    return INSTANCE;
  }

  /**
   * Each call gets a new AnalyticsTracker from AppModule and hands it to e_2.c.
   */
  public static AnalyticsTracker provideAnalyticsTracker() {
    return e_2.c(
        AppModule.provideAnalyticsTracker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
