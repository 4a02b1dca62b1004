/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * A query on one model class: conditions on its fields (named as the model declares them), all of
 * which a stored object must meet.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends a1_2> {

    private final n0_2 realm;
    private final Class<E> modelClass;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(n0_2 realm, Class<E> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> valueTest) {
        Field field = RealmStore.field(modelClass, fieldName);
        conditions.add(row -> valueTest.test(RealmStore.get(field, row)));
        return this;
    }

    /** Renamed equalTo(String, String). */
    public RealmQuery<E> f(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    /** Renamed equalTo(String, Boolean). */
    public RealmQuery<E> e(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    /** Renamed in(String, String[]). */
    public RealmQuery<E> l(String fieldName, String[] values) {
        List<String> accepted = Arrays.asList(values);
        return where(fieldName, accepted::contains);
    }

    /** Renamed lessThan(String, long). */
    public RealmQuery<E> q(String fieldName, long value) {
        return where(fieldName, v -> v != null && ((Number) v).longValue() < value);
    }

    /** Renamed isNotNull(String). */
    public RealmQuery<E> p(String fieldName) {
        return where(fieldName, Objects::nonNull);
    }

    /** Renamed findAll(): the stored objects that meet every condition, in stored order. */
    public RealmResults<E> h() {
        RealmResults<E> results = new RealmResults<>(realm);
        RealmStore store = realm.store;
        synchronized (store) {
            for (Object row : store.rows(modelClass)) {
                if (matches(row)) {
                    results.add(modelClass.cast(row));
                }
            }
        }
        return results;
    }

    /** Renamed findFirst(): the first stored object that meets every condition, or null. */
    public E i() {
        RealmStore store = realm.store;
        synchronized (store) {
            for (Object row : store.rows(modelClass)) {
                if (matches(row)) {
                    return modelClass.cast(row);
                }
            }
        }
        return null;
    }

    private boolean matches(Object row) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }
}
