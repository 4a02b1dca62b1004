/*
 * Creates a new LocationRulesRepository on each get() call. The location manager, global rules
 * cache and device rules cache come from three stored rc.a_2 values whose get() runs only at that
 * point. newInstance is a static equivalent of the constructor.
 */
package app.devices;

import app.database.DeviceLocationRulesRepository;
import app.database.GlobalRulesRepository;

import com.garnelix.circle.data.network.location.LocationManager;

import pb.c_2;

public final class LocationRulesRepositoryFactory implements c_2<LocationRulesRepository> {
    private final rc.a_2<LocationManager> locationManagerProvider;

    private final rc.a_2<GlobalRulesRepository> globalRulesCacheProvider;

    private final rc.a_2<DeviceLocationRulesRepository> deviceRulesCacheProvider;

    public LocationRulesRepositoryFactory(rc.a_2<LocationManager> locationManagerProvider, rc.a_2<GlobalRulesRepository> globalRulesCacheProvider, rc.a_2<DeviceLocationRulesRepository> deviceRulesCacheProvider) {
        this.locationManagerProvider = locationManagerProvider;
        this.globalRulesCacheProvider = globalRulesCacheProvider;
        this.deviceRulesCacheProvider = deviceRulesCacheProvider;
    }

    @Override
    public LocationRulesRepository get() {
        // Argument order must match the repository constructor: location manager, global rules
        // cache, device rules cache.
        return new LocationRulesRepository(locationManagerProvider.get(), globalRulesCacheProvider.get(), deviceRulesCacheProvider.get());
    }

    public static LocationRulesRepositoryFactory newInstance(rc.a_2<LocationManager> locationManagerProvider, rc.a_2<GlobalRulesRepository> globalRulesCacheProvider, rc.a_2<DeviceLocationRulesRepository> deviceRulesCacheProvider) {
        return new LocationRulesRepositoryFactory(locationManagerProvider, globalRulesCacheProvider, deviceRulesCacheProvider);
    }
}
