/*
 * Holds the construction steps for the action and settings side, where each static method calls a
 * single constructor with its arguments. The chain runs from an n0_2 database to an
 * ActionIdTimestampRepository and then to an ActionIdTimestampMapper, which together with an
 * ActionIdTimestampResolver becomes an ActionRepository. That repository, an AccessoryManager and
 * a ConfigurationChangeManager together build the SettingsStore.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ActionIdTimestampResolver;
import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.accessory.ActionRepository;
import app.accessory.SettingsStore;
import app.camera.removal.ConfigurationChangeManager;
import app.database.ActionIdTimestampRepository;
import app.mapper.ActionIdTimestampMapper;
import io.realm.n0_2;

public abstract class DataModule {

    static ActionIdTimestampRepository provideDao(n0_2 database) {
        return new ActionIdTimestampRepository(database);
    }

    static SettingsStore provideAccessoryRepository(AccessoryManager accessoryManager,
                                                    ConfigurationChangeManager configurationRepository,
                                                    ActionRepository actionRepository) {
        return new SettingsStore(accessoryManager, configurationRepository, actionRepository);
    }

    static ActionIdTimestampMapper provideDaoMapper(ActionIdTimestampRepository dao) {
        return new ActionIdTimestampMapper(dao);
    }

    static ActionIdTimestampResolver provideActionIdTimestampResolver() {
        return new ActionIdTimestampResolver();
    }

    static ActionRepository provideActionRepository(ActionIdTimestampMapper dao, ActionIdTimestampResolver resolver) {
        return new ActionRepository(dao, resolver);
    }
}
