/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The schema of one model class: its fields and their types, and its primary key.
 */
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    String primaryKey;

    RealmObjectSchema(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /** Renamed hasField(String). */
    public boolean c(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /** Renamed addField(String, Class). */
    public RealmObjectSchema a(String fieldName, Class<?> fieldType) {
        return addField(fieldName, fieldType);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, fieldType);
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            primaryKey = fieldName;
        }
        return this;
    }
}
