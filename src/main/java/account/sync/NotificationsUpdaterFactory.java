/*
 * Dependency-injection factory for NotificationsUpdater: each get resolves the notifications
 * repository from its provider and builds a new updater around it, and create is a static
 * shorthand for the constructor.
 */
package account.sync;

import dagger.internal.Factory;
import provider.DependencyProvider;

import app.devices.NotificationsRepository;

public final class NotificationsUpdaterFactory implements Factory<NotificationsUpdater> {
  private final DependencyProvider<NotificationsRepository> notificationsRepositoryProvider;

  public NotificationsUpdaterFactory(
      DependencyProvider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public NotificationsUpdater get() {
    return new NotificationsUpdater(notificationsRepositoryProvider.get());
  }

  public static NotificationsUpdaterFactory create(
      DependencyProvider<NotificationsRepository> notificationsRepositoryProvider) {
    return new NotificationsUpdaterFactory(notificationsRepositoryProvider);
  }
}
