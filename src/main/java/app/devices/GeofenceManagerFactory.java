/*
 * Builds a new GeofenceManager on every get(), calling get() on its three a_2 fields at that
 * moment; create is a static shortcut for the constructor.
 */
package app.devices;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.location.LocationManager;

import app.database.DeviceLocationStatusRepository;

import pb.c_2;
import rc.a_2;

public final class GeofenceManagerFactory implements c_2<GeofenceManager> {
  private final a_2<LocationManager> locationManager;

  private final a_2<DeviceLocationStatusRepository> locationStore;

  private final a_2<ApplicationPreferences> preferences;

  public GeofenceManagerFactory(a_2<LocationManager> locationManager,
      a_2<DeviceLocationStatusRepository> locationStore,
      a_2<ApplicationPreferences> preferences) {
    this.locationManager = locationManager;
    this.locationStore = locationStore;
    this.preferences = preferences;
  }

  @Override
  public GeofenceManager get() {
    // This factory shares GeofenceManager's package, so it can call that package-private
    // constructor; arguments go in the order location manager, status repository, preferences.
    return new GeofenceManager(locationManager.get(), locationStore.get(), preferences.get());
  }

  public static GeofenceManagerFactory create(a_2<LocationManager> locationManager,
      a_2<DeviceLocationStatusRepository> locationStore,
      a_2<ApplicationPreferences> preferences) {
    return new GeofenceManagerFactory(locationManager, locationStore, preferences);
  }
}
