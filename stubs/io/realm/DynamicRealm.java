/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The realm a migration works on: it reaches the schema by class name.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    /** Renamed getSchema(). */
    public RealmSchema k() {
        return getSchema();
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
