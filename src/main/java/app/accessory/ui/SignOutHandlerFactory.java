/*
 * Builds a new SignOutHandler on every get call from three providers. The registration manager,
 * device service and account repository are fetched at that moment, not when the factory is built.
 * The static create method only wraps the constructor with the same providers in the same order.
 */
package app.accessory.ui;

import pb.c_2;

import rc.a_2;

import account.sync.DeviceService;

import app.devices.AccountRepository;
import app.devices.DeviceRegistrationManager;

public final class SignOutHandlerFactory implements c_2<SignOutHandler> {
    private final a_2<DeviceRegistrationManager> authServiceProvider;
    private final a_2<DeviceService> deviceServiceProvider;
    private final a_2<AccountRepository> deviceRegistryProvider;

    public SignOutHandlerFactory(a_2<DeviceRegistrationManager> authServiceProvider, a_2<DeviceService> deviceServiceProvider, a_2<AccountRepository> deviceRegistryProvider) {
        this.authServiceProvider = authServiceProvider;
        this.deviceServiceProvider = deviceServiceProvider;
        this.deviceRegistryProvider = deviceRegistryProvider;
    }

    @Override
    public SignOutHandler get() {
        // Argument order must match the SignOutHandler constructor: registration manager, then
        // device service, then account repository.
        return new SignOutHandler(authServiceProvider.get(), deviceServiceProvider.get(), deviceRegistryProvider.get());
    }

    public static SignOutHandlerFactory create(a_2<DeviceRegistrationManager> authServiceProvider,
                                               a_2<DeviceService> deviceServiceProvider,
                                               a_2<AccountRepository> deviceRegistryProvider) {
        return new SignOutHandlerFactory(authServiceProvider,
                deviceServiceProvider,
                deviceRegistryProvider);
    }
}
