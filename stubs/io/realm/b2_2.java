/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.DeviceRulesRealmModel:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface b2_2 {
    String realmGet$accessoryId();
    String realmGet$content();
    String realmGet$deviceId();
    String realmGet$key();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$content(String content);
    void realmSet$deviceId(String deviceId);
    void realmSet$key(String key);
}
