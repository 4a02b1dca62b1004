/*
 * Creates UpgradeSyncCoordinator instances from six held sources, including the sources of both
 * sync managers. Each get() calls get() on every source and passes the results in constructor
 * order. Each call returns a new coordinator built with the six-argument constructor, so each
 * coordinator gets a new NotificationSender and its own run state. create() is a static shortcut
 * for the constructor.
 */
package upgrade.sync;

import com.garnelix.circle.data.ApplicationPreferences;

import app.devices.DeviceRegistrationManager;
import app.devices.GeofenceManager;
import app.registration.GcmRegistrar;

/**
 * Implements pb.c_2 for UpgradeSyncCoordinator by overriding get().
 */
public final class UpgradeSyncCoordinatorFactory implements pb.c_2<UpgradeSyncCoordinator> {
  private final rc.a_2<DeviceRegistrationManager> sessionProvider;

  private final rc.a_2<GcmRegistrar> upgradeRunnerProvider;

  private final rc.a_2<ApplicationPreferences> preferencesProvider;

  private final rc.a_2<GeofenceManager> geofenceRepositoryProvider;

  private final rc.a_2<LocationSyncManager> locationSyncProvider;

  private final rc.a_2<NotificationSyncManager> notificationSyncProvider;

  public UpgradeSyncCoordinatorFactory(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<GcmRegistrar> upgradeRunnerProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider,
      rc.a_2<GeofenceManager> geofenceRepositoryProvider,
      rc.a_2<LocationSyncManager> locationSyncProvider,
      rc.a_2<NotificationSyncManager> notificationSyncProvider) {
    this.sessionProvider = sessionProvider;
    this.upgradeRunnerProvider = upgradeRunnerProvider;
    this.preferencesProvider = preferencesProvider;
    this.geofenceRepositoryProvider = geofenceRepositoryProvider;
    this.locationSyncProvider = locationSyncProvider;
    this.notificationSyncProvider = notificationSyncProvider;
  }

  @Override
  public UpgradeSyncCoordinator get() {
    // Argument order matches the six-argument constructor: session, upgrade runner, preferences,
    // geofence manager, location sync, notification sync.
    return new UpgradeSyncCoordinator(
        sessionProvider.get(),
        upgradeRunnerProvider.get(),
        preferencesProvider.get(),
        geofenceRepositoryProvider.get(),
        locationSyncProvider.get(),
        notificationSyncProvider.get());
  }

  /**
   * Returns a new factory on each call and stores the sources as given.
   */
  public static UpgradeSyncCoordinatorFactory create(
      rc.a_2<DeviceRegistrationManager> sessionProvider,
      rc.a_2<GcmRegistrar> upgradeRunnerProvider,
      rc.a_2<ApplicationPreferences> preferencesProvider,
      rc.a_2<GeofenceManager> geofenceRepositoryProvider,
      rc.a_2<LocationSyncManager> locationSyncProvider,
      rc.a_2<NotificationSyncManager> notificationSyncProvider) {
    return new UpgradeSyncCoordinatorFactory(
        sessionProvider,
        upgradeRunnerProvider,
        preferencesProvider,
        geofenceRepositoryProvider,
        locationSyncProvider,
        notificationSyncProvider);
  }
}
