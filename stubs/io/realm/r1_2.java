/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.AccessoryRealmModel:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface r1_2 {
    String realmGet$accessoryId();
    String realmGet$accountId();
    String realmGet$jsonAccessoryData();
    int realmGet$order();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$accountId(String accountId);
    void realmSet$jsonAccessoryData(String jsonAccessoryData);
    void realmSet$order(int order);
}
