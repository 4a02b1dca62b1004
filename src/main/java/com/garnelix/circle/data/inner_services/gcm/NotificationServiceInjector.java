/*
 * Static setters for the package-visible fields of NotificationService. PushTokenUpdater goes into
 * tokenRegistrar, SnapshotLoader into imageLoader, ApplicationPreferences into preferences,
 * AccountManager into accountManager, and GeofenceStatusManager into the registrar field. Each
 * method writes exactly one field.
 */
package com.garnelix.circle.data.inner_services.gcm;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.media.SnapshotLoader;
import app.registration.PushTokenUpdater;
import app.devices.GeofenceStatusManager;

public final class NotificationServiceInjector implements mb.a_2<NotificationService> {
  public static void injectServiceDependency(final NotificationService notificationService,
      final PushTokenUpdater dependency) {
    notificationService.tokenRegistrar = dependency;
  }

  public static void injectNotificationStore(final NotificationService notificationService,
      final SnapshotLoader dependency) {
    notificationService.imageLoader = dependency;
  }

  public static void injectPreferences(final NotificationService notificationService,
      final ApplicationPreferences dependency) {
    notificationService.preferences = dependency;
  }

  public static void injectAccountManager(final NotificationService notificationService,
      final AccountManager dependency) {
    notificationService.accountManager = dependency;
  }

  public static void injectGeofenceManager(final NotificationService notificationService,
      final GeofenceStatusManager dependency) {
    notificationService.registrar = dependency;
  }
}
