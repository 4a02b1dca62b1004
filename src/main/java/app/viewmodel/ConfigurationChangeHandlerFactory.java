/*
 * Builds a ConfigurationChangeHandler on each get call from the AccessoryRepository and
 * ConfigurationChangeManager that its two held a_2 instances return at that moment. create is a
 * static shorthand for the constructor.
 */
package app.viewmodel;

import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryRepository;
import pb.c_2;
import rc.a_2;

public final class ConfigurationChangeHandlerFactory implements c_2<ConfigurationChangeHandler> {

    private final a_2<AccessoryRepository> accessoryRepositoryProvider;
    private final a_2<ConfigurationChangeManager> configurationApiProvider;

    public ConfigurationChangeHandlerFactory(a_2<AccessoryRepository> accessoryRepositoryProvider, a_2<ConfigurationChangeManager> configurationApiProvider) {
        this.accessoryRepositoryProvider = accessoryRepositoryProvider;
        this.configurationApiProvider = configurationApiProvider;
    }

    public static ConfigurationChangeHandlerFactory create(a_2<AccessoryRepository> accessoryRepositoryProvider, a_2<ConfigurationChangeManager> configurationApiProvider) {
        return new ConfigurationChangeHandlerFactory(accessoryRepositoryProvider, configurationApiProvider);
    }

    @Override
    public ConfigurationChangeHandler get() {
        // Each call yields a separate handler with its own request state and result holder.
        return new ConfigurationChangeHandler(accessoryRepositoryProvider.get(), configurationApiProvider.get());
    }
}
