/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.PendingGeofenceStatus:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface f2_2 {
    String realmGet$accessoryId();
    String realmGet$accountId();
    Boolean realmGet$fenceStatus();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$accountId(String accountId);
    void realmSet$fenceStatus(Boolean fenceStatus);
}
