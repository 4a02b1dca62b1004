/*
 * Assigns the given DeviceService directly to a LoginFragment's deviceService field for dependency
 * injection.
 */
package app.setup;

import account.sync.DeviceService;
import mb.MembersInjector;

public final class SetupMembersInjector implements MembersInjector<LoginFragment> {
    public static void injectDeviceService(LoginFragment instance, DeviceService deviceService){
        instance.deviceService = deviceService;
    }
}
