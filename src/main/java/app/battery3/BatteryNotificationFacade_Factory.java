/*
 * Builds a new BatteryNotificationFacade, and with it a new timer, on every get() from whatever
 * store the provider returns; create() only wraps the constructor.
 */
package app.battery3;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatteryNotificationFacade_Factory implements Factory<BatteryNotificationFacade> {

    private final Provider<BatteryNotificationStore> storeProvider;

    public BatteryNotificationFacade_Factory(Provider<BatteryNotificationStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    public static BatteryNotificationFacade_Factory create(Provider<BatteryNotificationStore> storeProvider) {
        return new BatteryNotificationFacade_Factory(storeProvider);
    }

    @Override
    public BatteryNotificationFacade get() {
        return new BatteryNotificationFacade(storeProvider.get());
    }
}
