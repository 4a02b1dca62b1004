/*
 * Builds DeviceLocationRepositoryImpl objects from five a_2 values, one per constructor argument.
 * Each get reads every a_2 again and returns a new instance, so nothing is cached here. create is
 * a static shortcut for the constructor.
 */
package app.viewmodel;

import com.garnelix.circle.data.network.location.LocationManager;

import app.database.DeviceLocationStatusRepository;
import app.devices.GeofenceManager;
import location.AccessoryLocationRepository;
import app.registration.AnalyticsTracker;

import pb.c_2;

import rc.a_2;

public final class FeedbackSenderFactory implements c_2<DeviceLocationRepositoryImpl> {
    private final a_2<LocationManager> locationManagerProvider;

    /**
     * Fields are wired by argument position, as their types state: sessionProvider carries the
     * DeviceLocationStatusRepository and cameraRepositoryProvider carries the GeofenceManager.
     */
    private final a_2<DeviceLocationStatusRepository> sessionProvider;

    private final a_2<GeofenceManager> cameraRepositoryProvider;

    private final a_2<AnalyticsTracker> analyticsProvider;

    private final a_2<AccessoryLocationRepository> settingsProvider;

    public FeedbackSenderFactory(a_2<LocationManager> locationManagerProvider, a_2<DeviceLocationStatusRepository> sessionProvider, a_2<GeofenceManager> cameraRepositoryProvider, a_2<AnalyticsTracker> analyticsProvider, a_2<AccessoryLocationRepository> settingsProvider) {
        this.locationManagerProvider = locationManagerProvider;
        this.sessionProvider = sessionProvider;
        this.cameraRepositoryProvider = cameraRepositoryProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public DeviceLocationRepositoryImpl get() {
        // The five values are read and passed in the order the fields are declared.
        return new DeviceLocationRepositoryImpl(locationManagerProvider.get(), sessionProvider.get(), cameraRepositoryProvider.get(), analyticsProvider.get(), settingsProvider.get());
    }

    /**
     * This is the same as calling the constructor with these five arguments in this order.
     */
    public static FeedbackSenderFactory create(a_2<LocationManager> locationManagerProvider, a_2<DeviceLocationStatusRepository> sessionProvider, a_2<GeofenceManager> cameraRepositoryProvider, a_2<AnalyticsTracker> analyticsProvider, a_2<AccessoryLocationRepository> settingsProvider) {
        return new FeedbackSenderFactory(
            locationManagerProvider, sessionProvider, cameraRepositoryProvider,
            analyticsProvider, settingsProvider);
    }
}
