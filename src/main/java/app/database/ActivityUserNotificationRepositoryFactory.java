/*
 * Builds a new ActivityUserNotificationRepository on each get() call from the provider's current
 * value; create wraps the constructor.
 */
package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class ActivityUserNotificationRepositoryFactory implements c_2<ActivityUserNotificationRepository> {
  private final a_2<n0_2> provider;

  public ActivityUserNotificationRepositoryFactory(
      a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public ActivityUserNotificationRepository get() {
    return new ActivityUserNotificationRepository(provider.get());
  }

  public static ActivityUserNotificationRepositoryFactory create(
      a_2<n0_2> provider) {
    return new ActivityUserNotificationRepositoryFactory(provider);
  }
}
