package app.database;

import io.realm.RealmQuery;
import io.realm.a1_2;
import io.realm.n0_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides generic APIs to retrieve data from Realm, without knowing the specific type of entity.
 * @param <T> Specific RealmObject type
 */
public interface RealmRepository<T extends a1_2> {

    /**
     * Find all entities matching provided fields, sorted by the given field.
     * @param realm Instance of Realm
     * @param clazz Specific RealmObject type
     * @param fieldsToMatch Field names and corresponding values to match.
     * @param sortField Field used for sorting
     * @return Return a list of matching results. If list is empty means no result.
     */
    default List<T> findAllSorted(n0_2 realm, Class<T> clazz, HashMap<String, String> fieldsToMatch,
                                String sortField) {
        // The query starts from clazz, and each map entry is chained onto it with f. HashMap
        // iteration order is unspecified, so the order of the conditions is too.
        RealmQuery<T> query = realm.W0(clazz);
        // An empty map adds nothing, so the query stays as W0 built it for clazz.
        for (Map.Entry<String, String> entry : fieldsToMatch.entrySet())
            query = query.f(entry.getKey(), entry.getValue());
        return realm.y0(query.h().i(sortField));
    }

    /**
     * Find the first entity matching provided fields.
     * @param realm Instance of Realm
     * @param clazz Specific RealmObject type
     * @param fieldsToMatch Field names and corresponding values to match.
     * @return Return the first matching result, or null if there is none.
     */
    default T findFirst(n0_2 realm, Class<T> clazz, HashMap<String, String> fieldsToMatch) {
        RealmQuery<T> query = realm.W0(clazz);
        for (Map.Entry<String, String> entry : fieldsToMatch.entrySet())
            query = query.f(entry.getKey(), entry.getValue());
        // The cast is unchecked; what comes back is whatever i yields for the chained query.
        return (T) query.i();
    }

    /**
     * Find all entities matching provided fields.
     * @param realm Instance of Realm
     * @param clazz Specific RealmObject type
     * @param fieldsToMatch Field names and corresponding values to match.
     * @return Return a list of matching results. If list is empty means no result.
     */
    default List<T> findAll(n0_2 realm, Class<T> clazz, HashMap<String, String> fieldsToMatch) {
        // Same chaining as findAllSorted without the sort step; the y0 result is returned as is.
        RealmQuery<T> query = realm.W0(clazz);
        for (Map.Entry<String, String> entry : fieldsToMatch.entrySet())
            query = query.f(entry.getKey(), entry.getValue());
        return realm.y0(query.h());
    }
}
