/*
 * Creates a new BatteryNotificationStore on each get(), pulling the repository and account manager
 * from their providers at that moment; each store then builds its own policy. The static create()
 * only wraps the constructor, taking the providers in the same order as the store's constructor
 * arguments.
 */
package app.battery3;

import com.garnelix.circle.data.network.accounting.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.devices.NotificationsRepository;

public final class BatteryNotificationStore_Factory implements Factory<BatteryNotificationStore> {

    private final Provider<NotificationsRepository> databaseProvider;
    private final Provider<AccountManager> accountManagerProvider;

    public BatteryNotificationStore_Factory(
            Provider<NotificationsRepository> databaseProvider,
            Provider<AccountManager> accountManagerProvider) {
        this.databaseProvider = databaseProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public BatteryNotificationStore get() {
        return new BatteryNotificationStore(databaseProvider.get(), accountManagerProvider.get());
    }

    public static BatteryNotificationStore_Factory create(
            Provider<NotificationsRepository> databaseProvider,
            Provider<AccountManager> accountManagerProvider) {
        return new BatteryNotificationStore_Factory(databaseProvider, accountManagerProvider);
    }
}
