/*
 * Builds a LocationAutomationController on each get call from the DeviceListLabelFormatter,
 * ListJoiner and LocationRulesRepository returned at that moment by its three held a_2 instances.
 * create is a static shorthand for the constructor.
 */
package app.viewmodel;

import accessory.config.DeviceListLabelFormatter;
import accessory.config.ListJoiner;
import app.devices.LocationRulesRepository;
import pb.c_2;
import rc.a_2;

public final class LocationAutomationControllerFactory implements c_2<LocationAutomationController> {
    private final a_2<DeviceListLabelFormatter> deviceNamerProvider;
    private final a_2<ListJoiner> listJoinerProvider;
    private final a_2<LocationRulesRepository> rulesRepositoryProvider;

    public LocationAutomationControllerFactory(a_2<DeviceListLabelFormatter> deviceNamerProvider,
            a_2<ListJoiner> listJoinerProvider,
            a_2<LocationRulesRepository> rulesRepositoryProvider) {
        this.deviceNamerProvider = deviceNamerProvider;
        this.listJoinerProvider = listJoinerProvider;
        this.rulesRepositoryProvider = rulesRepositoryProvider;
    }

    @Override
    public LocationAutomationController get() {
        // Being in the same package lets this call reach the controller's package-private
        // constructor. Each call makes a separate controller with its own result holders.
        return new LocationAutomationController(deviceNamerProvider.get(), listJoinerProvider.get(), rulesRepositoryProvider.get());
    }

    public static LocationAutomationControllerFactory create(a_2<DeviceListLabelFormatter> deviceNamerProvider,
            a_2<ListJoiner> listJoinerProvider,
            a_2<LocationRulesRepository> rulesRepositoryProvider) {
        return new LocationAutomationControllerFactory(deviceNamerProvider, listJoinerProvider, rulesRepositoryProvider);
    }
}
