/*
 * Stores ActionIdTimestamp rows and finds or removes them by their actionId field, using the
 * RealmRepository, RealmSaver and RealmDeleteHelper defaults on the constructor's realm.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.ActionIdTimestamp;

import io.realm.n0_2;

import java.util.HashMap;

public class ActionIdTimestampRepository implements RealmSaver<ActionIdTimestamp>, RealmRepository<ActionIdTimestamp>, RealmDeleteHelper<ActionIdTimestamp> {

    private n0_2 realm;


    public ActionIdTimestampRepository(n0_2 realm) {
        this.realm = realm;
    }

    public ActionIdTimestamp findByActionId(String actionId) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("actionId", actionId);
        // Unlike the findFirstCopy lookups in other repositories, this returns the query result
        // itself, or null when nothing matches.
        return findFirst(realm, ActionIdTimestamp.class, fields);
    }

    public void save(ActionIdTimestamp actionIdTimestamp) {
        saveToRealm(realm, actionIdTimestamp);
    }

    public void deleteByActionId(String actionId) {
        // Removes every row matched on actionId through the shared deleteWhere helper.
        deleteWhere(realm, ActionIdTimestamp.class, "actionId", actionId);
    }

}
