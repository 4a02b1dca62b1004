/*
 * Supplies NotificationHelper objects: get() takes a RealmScheduler from its provider, and
 * AppModule wraps it in a new NotificationHelper.
 */
package app.di;

import app.scheduling.NotificationHelper;
import app.scheduling.RealmScheduler;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class NotificationHelperFactory implements c_2<NotificationHelper> {
  private final a_2<RealmScheduler> realmSchedulerProvider;

  public NotificationHelperFactory(a_2<RealmScheduler> realmSchedulerProvider) {
    this.realmSchedulerProvider = realmSchedulerProvider;
  }

  @Override
  public NotificationHelper get() {
    return provideNotificationHelper(realmSchedulerProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static NotificationHelperFactory create(
      a_2<RealmScheduler> realmSchedulerProvider) {
    return new NotificationHelperFactory(realmSchedulerProvider);
  }

  /**
   * Direct path when a scheduler exists; the helper passes through e_2.c with the null-return
   * message.
   */
  public static NotificationHelper provideNotificationHelper(RealmScheduler realmScheduler) {
    return e_2.c(
        AppModule.provideNotificationHelper(realmScheduler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
