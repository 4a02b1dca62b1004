/*
 * Shares one factory instance that has no dependencies; each get still returns a new
 * NotificationsUpgrader.
 */
package account.sync;

import dagger.internal.Factory;

public final class NotificationsUpgraderFactory implements Factory<NotificationsUpgrader> {
  private static final NotificationsUpgraderFactory INSTANCE = new NotificationsUpgraderFactory();

  @Override
  public NotificationsUpgrader get() {
    return new NotificationsUpgrader();
  }

  public static NotificationsUpgraderFactory getInstance() {
    return INSTANCE;
  }
}
