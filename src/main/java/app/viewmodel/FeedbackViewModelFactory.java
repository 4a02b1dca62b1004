/*
 * Builds a RegisteredDevicesViewModel on each get call from the AccountManager and
 * DeviceRegistrationManager returned at that moment by its two held a_2 instances. create is a
 * static shorthand for the constructor.
 */
package app.viewmodel;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.devices.DeviceRegistrationManager;
import pb.c_2;
import rc.a_2;

public final class FeedbackViewModelFactory implements c_2<RegisteredDevicesViewModel> {

    private final a_2<AccountManager> accountManagerProvider;
    private final a_2<DeviceRegistrationManager> userSessionProvider;

    public FeedbackViewModelFactory(a_2<AccountManager> accountManagerProvider, a_2<DeviceRegistrationManager> userSessionProvider) {

        this.accountManagerProvider = accountManagerProvider;
        this.userSessionProvider = userSessionProvider;
    }

    public static FeedbackViewModelFactory create(a_2<AccountManager> accountManagerProvider, a_2<DeviceRegistrationManager> userSessionProvider) {
        return new FeedbackViewModelFactory(accountManagerProvider, userSessionProvider);
    }

    @Override
    public RegisteredDevicesViewModel get() {
        // Each call constructs a separate view model; none is kept or reused.
        return new RegisteredDevicesViewModel(accountManagerProvider.get(), userSessionProvider.get());
    }
}
