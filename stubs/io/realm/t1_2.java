/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.ActionIdTimestamp:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface t1_2 {
    String realmGet$actionId();
    long realmGet$timestamp();
    void realmSet$actionId(String value);
    void realmSet$timestamp(long value);
}
