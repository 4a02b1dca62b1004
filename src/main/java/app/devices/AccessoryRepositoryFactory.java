/*
 * Builds AccessoryRepository instances from seven rc.a_2 values, one for each constructor
 * dependency. The constructor and newInstance only store these values. Their get() is called only
 * when the factory's own get() runs, and each such call constructs a new repository.
 */
package app.devices;

import app.accessory.AccessoryCommandQueue;
import app.accessory.SettingsStore;

import app.camera.removal.ConfigurationChangeManager;

import app.database.GlobalRulesRepository;

import app.viewmodel.AccessoryManagerHolder;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import pb.c_2;

public final class AccessoryRepositoryFactory implements c_2<AccessoryRepository> {
    private final rc.a_2<ConfigurationChangeManager> sessionStoreProvider;

    private final rc.a_2<AccessoryManager> accessoryManagerProvider;

    private final rc.a_2<SettingsStore> settingsStoreProvider;

    private final rc.a_2<AccessoryCommandQueue> commandQueueProvider;

    private final rc.a_2<AccessoryManagerHolder> alertsStoreProvider;

    /**
     * The accessory cache type is app.database.AccessoryRepository, a different class from the
     * AccessoryRepository this factory builds, even though both have the same simple name.
     */
    private final rc.a_2<app.database.AccessoryRepository> accessoryCacheProvider;

    private final rc.a_2<GlobalRulesRepository> rulesCacheProvider;

    public AccessoryRepositoryFactory(rc.a_2<ConfigurationChangeManager> sessionStoreProvider, rc.a_2<AccessoryManager> accessoryManagerProvider, rc.a_2<SettingsStore> settingsStoreProvider, rc.a_2<AccessoryCommandQueue> commandQueueProvider, rc.a_2<AccessoryManagerHolder> alertsStoreProvider, rc.a_2<app.database.AccessoryRepository> accessoryCacheProvider, rc.a_2<GlobalRulesRepository> rulesCacheProvider) {
        this.sessionStoreProvider = sessionStoreProvider;
        this.accessoryManagerProvider = accessoryManagerProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.commandQueueProvider = commandQueueProvider;
        this.alertsStoreProvider = alertsStoreProvider;
        this.accessoryCacheProvider = accessoryCacheProvider;
        this.rulesCacheProvider = rulesCacheProvider;
    }

    @Override
    public AccessoryRepository get() {
        // Argument order must match the repository constructor: session store, manager, settings
        // store, command queue, alerts store, accessory cache, rules cache.
        return new AccessoryRepository(sessionStoreProvider.get(), accessoryManagerProvider.get(), settingsStoreProvider.get(), commandQueueProvider.get(), alertsStoreProvider.get(), accessoryCacheProvider.get(), rulesCacheProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the same seven values in the same order.
     */
    public static AccessoryRepositoryFactory newInstance(rc.a_2<ConfigurationChangeManager> sessionStoreProvider, rc.a_2<AccessoryManager> accessoryManagerProvider, rc.a_2<SettingsStore> settingsStoreProvider, rc.a_2<AccessoryCommandQueue> commandQueueProvider, rc.a_2<AccessoryManagerHolder> alertsStoreProvider, rc.a_2<app.database.AccessoryRepository> accessoryCacheProvider, rc.a_2<GlobalRulesRepository> rulesCacheProvider) {
        return new AccessoryRepositoryFactory(sessionStoreProvider, accessoryManagerProvider, settingsStoreProvider, commandQueueProvider, alertsStoreProvider, accessoryCacheProvider, rulesCacheProvider);
    }
}
