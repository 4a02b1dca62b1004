/*
 * Keeps ConfigurationChange rows grouped under a parentId and queried by type, actionId, isActive,
 * lastTimePoll or deadline. Each write runs between realm.i() and realm.G(). save also stamps the
 * parentId and rebuilds the key before storing. The finders return lists passed through realm.y0,
 * except findByTypeAndParent, which returns a single row.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;

import io.realm.n0_2;

import java.util.List;

/**
 * store all the temporary configuration states for a given configuration.
 */
public class ConfigurationChangeRepository {

    private n0_2 realm;

    public ConfigurationChangeRepository(n0_2 realm) {
        this.realm = realm;
    }

    /**
     * Both type and parentId must match. The i() result is cast to ConfigurationChange, as
     * findFirst in RealmRepository casts its own result.
     */
    public ConfigurationChange findByTypeAndParent(String parentId, String configType) {
        return (ConfigurationChange) realm.W0(ConfigurationChange.class).f("type", configType)
                    .f("parentId", parentId)
                    .i();
    }

    public List<ConfigurationChange> findAllByParentId(String parentId) {
        return realm.y0(realm.W0(ConfigurationChange.class).f("parentId", parentId).h());
    }

    public List<ConfigurationChange> findInactiveByParentId(String parentId) {
        // Only rows whose isActive equals Boolean.FALSE under the given parentId are returned.
        return realm.y0(realm.W0(ConfigurationChange.class).e("isActive", Boolean.FALSE)
                     .f("parentId", parentId)
                     .h());
    }

    public List<ConfigurationChange> findPendingSince(String parentId, long savedTimestamp) {
        // Combines a q condition on lastTimePoll with savedTimestamp, the parentId match and a p
        // condition on actionId.
        return realm.y0(realm.W0(ConfigurationChange.class).q("lastTimePoll", savedTimestamp)
                .f("parentId", parentId)
                .p("actionId")
                .h());
    }

    public void save(String parentId, ConfigurationChange configurationChange) {
        realm.i();
        // The parentId is set before setKey, so the key is built from the type and the parentId
        // just assigned. Reversing the two steps would key the row on the previous parentId.
        configurationChange.setParentId(parentId);
        configurationChange.setKey(configurationChange.realmGet$type(), configurationChange.realmGet$parentId());
        // The caller's own object is changed and handed to C0.
        realm.C0(configurationChange);
        realm.G();
    }


    public void deleteByActionId(String parentId, String actionId) {
        realm.i();
        realm.W0(ConfigurationChange.class).f("actionId", actionId).f("parentId", parentId).h().c();
        realm.G();
    }

    public void deleteExpired(long deadline) {
        realm.i();
        // Only rows whose isActive is TRUE and whose deadline meets the q condition are removed;
        // inactive rows stay whatever their deadline.
        realm.W0(ConfigurationChange.class).q("deadline", deadline)
           .e("isActive", Boolean.TRUE)
           .h().c();
        realm.G();
    }

    public void deleteByType(String parentId, String dbFieldType) {
        realm.i();
        // Removes every change of the given type under the parentId.
        realm.W0(ConfigurationChange.class).f("type", dbFieldType).
        f("parentId", parentId).h().c();
        realm.G();
    }


}
