/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The schema of a realm: one RealmObjectSchema per model class, named by the class's simple name.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    /**
     * The primary key of each model, as Realm's annotation processor records it from @PrimaryKey.
     * The annotations are not in these sources; each key here is the field the model builds as its
     * key and its repository looks entries up by (DeviceRulesRealmModel.PRIMARY_KEY, the accessoryId
     * RealmMigrationImpl gives PendingGeofenceStatus, the composed "key" fields).
     */
    private static final String[][] PRIMARY_KEYS = {
            {"AccessoryLocationData", "accessoryId"},
            {"AccessoryRealmModel", "accessoryId"},
            {"ActionIdTimestamp", "actionId"},
            {"ActivityUserNotificationInfo", "accountId"},
            {"BatteryNotificationsInfo", "accessoryId"},
            {"ConfigurationChange", "key"},
            {"DeviceRulesRealmModel", "key"},
            {"GlobalRulesRealmModel", "accessoryId"},
            {"PendingGeofenceStatus", "accessoryId"},
            {"AccountSettingsConfiguration", "accountId"},
            {"DeviceRegistration", "key"},
            {"RegisteredDevice", "key"},
            {"DeviceLocationStatus", "key"},
    };

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
        for (String[] entry : PRIMARY_KEYS) {
            classes.put(entry[0], new RealmObjectSchema(entry[1]));
        }
    }

    /** Renamed get(String). */
    public RealmObjectSchema a(String className) {
        return get(className);
    }

    /** The class's schema, or null when the realm has no such class. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(null);
        classes.put(className, schema);
        return schema;
    }

    /** The schema of a model class, with the fields the class declares. */
    RealmObjectSchema of(Class<?> modelClass) {
        RealmObjectSchema schema = classes.get(modelClass.getSimpleName());
        if (schema == null) {
            schema = create(modelClass.getSimpleName());
        }
        for (Field field : RealmStore.fields(modelClass)) {
            if (!schema.c(field.getName())) {
                schema.addField(field.getName(), field.getType());
            }
        }
        return schema;
    }
}
