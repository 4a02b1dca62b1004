/*
 * Holds the construction steps for the configuration side, where each static method calls exactly
 * one constructor with the arguments it receives. The methods chain by type: an n0_2 database
 * becomes a ConfigurationChangeRepository, that becomes a ConfigurationChangeStore, and the store
 * together with a ConfigurationChangeTypeMapper and a ConfigurationResolver becomes a
 * ConfigurationChangeManager. The factory classes call these methods, and the class is abstract,
 * so it cannot be instantiated directly.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ConfigurationChangeTypeMapper;
import com.garnelix.circle.data.core.db.model.ConfigurationResolver;
import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.accessory.AccessoryCommandQueue;
import app.camera.removal.ConfigurationChangeManager;
import app.database.ConfigurationChangeRepository;
import app.mapper.ConfigurationChangeStore;
import io.realm.n0_2;

public abstract class ConfigurationModule {

    static ConfigurationChangeManager provideConfigurationRepository(ConfigurationChangeStore configurationMapper,
                                                                  ConfigurationChangeTypeMapper dbChangeTypeMapper,
                                                                  ConfigurationResolver configurationResolver) {
        return new ConfigurationChangeManager(configurationMapper, dbChangeTypeMapper, configurationResolver);
    }

    static ConfigurationChangeRepository provideConfigurationDao(n0_2 database) {
        return new ConfigurationChangeRepository(database);
    }

    static ConfigurationChangeStore provideConfigurationMapper(ConfigurationChangeRepository configurationDao) {
        return new ConfigurationChangeStore(configurationDao);
    }

    static AccessoryCommandQueue provideAccessoryHelper(AccessoryManager accessoryManager) {
        return new AccessoryCommandQueue(accessoryManager);
    }

    static ConfigurationChangeTypeMapper provideChangeTypeMapper(){
        return new ConfigurationChangeTypeMapper();
    }

    static ConfigurationResolver provideConfigurationResolver(){
        return new ConfigurationResolver();
    }
}
