package app.mapper;

import com.garnelix.circle.data.core.db.model.ConfigurationChangeTimeResolver;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;

import org.joda.time.DateTime;

import java.util.List;

import app.database.ConfigurationChangeRepository;

/**
 * Keyed access to the stored configuration changes: one record per accessory (parent) and setting
 * type. Adds the deadline and polling times that the DAO only queries on.
 */
public class ConfigurationChangeStore {

    private final ConfigurationChangeRepository dao;
    private final ConfigurationChangeTimeResolver timeResolver;

    public ConfigurationChangeStore(ConfigurationChangeRepository dao) {
        this.dao = dao;
        this.timeResolver = new ConfigurationChangeTimeResolver();
    }

    /**
     * A change without a deadline gets one a minute from now.
     */
    public void save(String accessoryId, ConfigurationChange change) {
        if (change.realmGet$deadline() == 0L) {
            change.setDeadline(timeResolver.getDeadLine());
        }
        dao.save(accessoryId, change);
    }

    public ConfigurationChange find(String accessoryId, String key) {
        return dao.findByTypeAndParent(accessoryId, key);
    }

    /**
     * Drops the stored change for the key, e.g. after the camera refused it.
     */
    public void clear(String accessoryId, String key) {
        dao.deleteByType(accessoryId, key);
    }

    public void remove(String accessoryId, String key) {
        dao.deleteByType(accessoryId, key);
    }

    public List<ConfigurationChange> findAll(String accessoryId) {
        return dao.findAllByParentId(accessoryId);
    }

    /**
     * The changes kept back (inactive) for the accessory, to be replayed when it is selected.
     */
    public List<ConfigurationChange> findChanges(String accessoryId) {
        return dao.findInactiveByParentId(accessoryId);
    }

    /**
     * Sent changes (they carry an action id) not polled during the last seconds. Each one handed out
     * is stamped as polled now, so a second caller does not poll it at the same time.
     */
    public List<ConfigurationChange> findPending(String accessoryId) {
        List<ConfigurationChange> pending = dao.findPendingSince(accessoryId, timeResolver.getPollDeadLine());
        long now = timeResolver.now();
        for (ConfigurationChange change : pending) {
            change.setLastTimePoll(now);
            dao.save(accessoryId, change);
        }
        return pending;
    }

    /**
     * Removes the active changes whose deadline lies before the date.
     */
    public void purgeBefore(DateTime date) {
        dao.deleteExpired(timeResolver.convert(date));
    }
}
