/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.network.location.model.DeviceLocationStatus:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface com_garnelix_circle_data_network_location_model_DeviceLocationStatusRealmProxyInterface {
    String realmGet$accessoryId();
    String realmGet$created();
    String realmGet$deviceId();
    String realmGet$key();
    boolean realmGet$locationOptIn();
    boolean realmGet$withinFence();
    String realmGet$withinFenceLastModified();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$created(String created);
    void realmSet$deviceId(String deviceId);
    void realmSet$key(String key);
    void realmSet$locationOptIn(boolean locationOptIn);
    void realmSet$withinFence(boolean withinFence);
    void realmSet$withinFenceLastModified(String withinFenceLastModified);
}
