/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The stored objects a query found.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E extends a1_2> extends ArrayList<E> {

    private final n0_2 realm;

    RealmResults(n0_2 realm) {
        this.realm = realm;
    }

    /** Renamed deleteAllFromRealm(): removes these objects from the realm; false when there were none. */
    public boolean c() {
        realm.checkInTransaction();
        if (isEmpty()) {
            return false;
        }
        for (E object : this) {
            realm.store.remove(object);
        }
        clear();
        return true;
    }

    /** Renamed sort(String): the same objects in ascending order of the field, nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> i(String fieldName) {
        RealmResults<E> sorted = new RealmResults<>(realm);
        sorted.addAll(this);
        if (!isEmpty()) {
            Field field = RealmStore.field(get(0).getClass(), fieldName);
            sorted.sort(Comparator.comparing(o -> (Comparable) RealmStore.get(field, o),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return sorted;
    }
}
