package app.database;

import io.realm.a1_2;
import io.realm.n0_2;

/**
 * Provides a generic API to delete data from Realm, without knowing the specific type of entity.
 * @param <T> Specific RealmObject type
 */
public interface RealmDeleteHelper<T extends a1_2> {
    /**
     * Delete all entities matching provided field.
     * @param realm Instance of Realm.
     * @param clazz Specific RealmObject type.
     * @param parameterField Field name.
     * @param parameterValue Field value.
     */
    default void deleteWhere(n0_2 realm, Class<T> clazz, String parameterField, String parameterValue) {
        // Nothing between i and G catches exceptions, so a failing query leaves G unreached. Every
        // write in these repositories uses this same pair.
        realm.i();
        realm.W0(clazz).f(parameterField, parameterValue).h().c();
        realm.G();
    }
}
