/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface p1_2 {
    String realmGet$accessoryId();
    String realmGet$latitude();
    String realmGet$locationModifiedBy();
    String realmGet$longitude();
    String realmGet$name();
    Float realmGet$radius();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$latitude(String latitude);
    void realmSet$locationModifiedBy(String locationModifiedBy);
    void realmSet$longitude(String longitude);
    void realmSet$name(String name);
    void realmSet$radius(Float radius);
}
