/*
 * Builds a new DeviceCleanupManager on every get(), calling get() on each of its eight a_2 fields
 * at that moment, so no manager is reused between calls.
 */
package app.devices;

import com.garnelix.circle.data.ApplicationPreferences;

import location.AccessoryLocationRepository;

import pb.c_2;
import rc.a_2;

public final class DeviceCleanupManagerFactory implements c_2<DeviceCleanupManager> {
  private final a_2<AccessoryLocationRepository> deviceService;

  private final a_2<NotificationsRepository> notificationStore;

  private final a_2<GeofenceManager> geofenceManager;

  private final a_2<LocationRulesRepository> cameraStore;

  private final a_2<DeviceRegistrationManager> deviceRegistrationManager;

  private final a_2<ApplicationPreferences> preferences;

  private final a_2<PushRegistrar> frameCache;

  private final a_2<GeofenceStatusManager> activityStore;

  /**
   * Only stores the a_2 references; nothing is obtained from them until get() runs.
   */
  public DeviceCleanupManagerFactory(a_2<AccessoryLocationRepository> deviceService,
      a_2<NotificationsRepository> notificationStore,
      a_2<GeofenceManager> geofenceManager,
      a_2<LocationRulesRepository> cameraStore,
      a_2<DeviceRegistrationManager> deviceRegistrationManager,
      a_2<ApplicationPreferences> preferences,
      a_2<PushRegistrar> frameCache,
      a_2<GeofenceStatusManager> activityStore) {
    this.deviceService = deviceService;
    this.notificationStore = notificationStore;
    this.geofenceManager = geofenceManager;
    this.cameraStore = cameraStore;
    this.deviceRegistrationManager = deviceRegistrationManager;
    this.preferences = preferences;
    this.frameCache = frameCache;
    this.activityStore = activityStore;
  }

  @Override
  public DeviceCleanupManager get() {
    // Arguments follow DeviceCleanupManager's constructor order, where geofenceManager comes
    // before cameraStore; swapping them would not compile because their types differ.
    return new DeviceCleanupManager(deviceService.get(), notificationStore.get(), geofenceManager.get(), cameraStore.get(), deviceRegistrationManager.get(), preferences.get(), frameCache.get(), activityStore.get());
  }

  /**
   * Static shortcut that passes the same eight arguments, in the same order, to the constructor.
   */
  public static DeviceCleanupManagerFactory create(a_2<AccessoryLocationRepository> deviceService,
      a_2<NotificationsRepository> notificationStore,
      a_2<GeofenceManager> geofenceManager,
      a_2<LocationRulesRepository> cameraStore,
      a_2<DeviceRegistrationManager> deviceRegistrationManager,
      a_2<ApplicationPreferences> preferences,
      a_2<PushRegistrar> frameCache,
      a_2<GeofenceStatusManager> activityStore) {
    return new DeviceCleanupManagerFactory(deviceService, notificationStore, geofenceManager, cameraStore, deviceRegistrationManager, preferences, frameCache, activityStore);
  }
}
