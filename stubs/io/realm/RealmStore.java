/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The data of one realm, shared by every Realm opened with a configuration of its name: a table of
 * stored (managed) objects per model class, the schema and the schema version. Stored objects are
 * copies owned by the store; queries hand them out, copyFromRealm hands out copies of them.
 */
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    final RealmSchema schema = new RealmSchema();
    /** Held by the thread in a write transaction. */
    final ReentrantLock writeLock = new ReentrantLock();
    private long version;

    private RealmStore(long version) {
        this.version = version;
    }

    /** The store of the configuration's name, created empty or migrated to its schema version. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.name);
        if (store == null) {
            store = new RealmStore(configuration.schemaVersion);
            STORES.put(configuration.name, store);
        } else if (store.version != configuration.schemaVersion) {
            if (configuration.migration == null || store.version > configuration.schemaVersion) {
                throw new RealmMigrationNeededException("Realm " + configuration.name + " has schema version "
                        + store.version + ", the configuration asks for " + configuration.schemaVersion);
            }
            synchronized (store) {
                configuration.migration.migrate(new DynamicRealm(store.schema), store.version, configuration.schemaVersion);
                store.version = configuration.schemaVersion;
            }
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        return STORES.remove(configuration.name) != null;
    }

    synchronized List<Object> rows(Class<?> modelClass) {
        List<Object> rows = tables.get(modelClass);
        if (rows == null) {
            schema.of(modelClass);
            rows = new ArrayList<>();
            tables.put(modelClass, rows);
        }
        return rows;
    }

    /**
     * Stores the object: a stored object stays as it is; otherwise the stored object with the same
     * primary key takes its values, or a copy of it is added. Returns the stored object.
     */
    synchronized <E> E put(E object) {
        List<Object> rows = rows(object.getClass());
        for (Object row : rows) {
            if (row == object) {
                return object;
            }
        }
        String primaryKey = schema.of(object.getClass()).primaryKey;
        if (primaryKey != null) {
            Field keyField = field(object.getClass(), primaryKey);
            Object key = get(keyField, object);
            for (Object row : rows) {
                if (Objects.equals(get(keyField, row), key)) {
                    copyValues(object, row);
                    @SuppressWarnings("unchecked") E stored = (E) row;
                    return stored;
                }
            }
        }
        E stored = copy(object);
        rows.add(stored);
        return stored;
    }

    synchronized void remove(Object object) {
        List<Object> rows = rows(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                return;
            }
        }
    }

    /** A detached copy: a new object of the same class with the same values and its own lists. */
    static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            @SuppressWarnings("unchecked") E copy = (E) constructor.newInstance();
            copyValues(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    private static void copyValues(Object from, Object to) {
        for (Field field : fields(from.getClass())) {
            Object value = get(field, from);
            if (value instanceof RealmList) {
                value = new RealmList<>(((RealmList<?>) value).toArray());
            }
            try {
                field.set(to, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The instance fields of a model class and its superclasses. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> modelClass, String name) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in '" + modelClass.getSimpleName() + "'");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
