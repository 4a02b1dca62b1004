/*
 * Builds an AccessoryLocationPresenter on each get call. It passes in the LocationManager,
 * AccessoryLocationRepository and DeviceRegistrationManager returned at that moment by the three
 * held a_2 instances. create is a static shorthand for the constructor.
 */
package app.viewmodel;

import com.garnelix.circle.data.network.location.LocationManager;

import app.devices.DeviceRegistrationManager;
import location.AccessoryLocationRepository;
import pb.c_2;
import rc.a_2;

public final class AccessoryLocationPresenterFactory implements c_2<AccessoryLocationPresenter> {

    private final a_2<LocationManager> locationManagerProvider;
    private final a_2<AccessoryLocationRepository> locationCacheProvider;
    private final a_2<DeviceRegistrationManager> userSessionProvider;

    public AccessoryLocationPresenterFactory(a_2<LocationManager> locationManagerProvider, a_2<AccessoryLocationRepository> locationCacheProvider, a_2<DeviceRegistrationManager> userSessionProvider) {
        this.locationManagerProvider = locationManagerProvider;
        this.locationCacheProvider = locationCacheProvider;
        this.userSessionProvider = userSessionProvider;
    }

    @Override
    public AccessoryLocationPresenter get() {
        // Every call constructs a separate presenter, so presenters from one factory share no
        // pending requests and no result holder.
        return new AccessoryLocationPresenter(locationManagerProvider.get(), locationCacheProvider.get(), userSessionProvider.get());
    }

    public static AccessoryLocationPresenterFactory create(a_2<LocationManager> locationManagerProvider, a_2<AccessoryLocationRepository> locationCacheProvider, a_2<DeviceRegistrationManager> userSessionProvider) {
        return new AccessoryLocationPresenterFactory(locationManagerProvider, locationCacheProvider, userSessionProvider);
    }
}
