/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.network.accounting.models.DeviceRegistration:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface j2_2 {
    String realmGet$applicationId();
    String realmGet$applicationVersion();
    String realmGet$deviceModel();
    String realmGet$deviceName();
    String realmGet$deviceSystemId();
    String realmGet$deviceToken();
    String realmGet$deviceType();
    String realmGet$key();
    String realmGet$osLanguage();
    String realmGet$osVersion();
    void realmSet$applicationId(String applicationId);
    void realmSet$applicationVersion(String applicationVersion);
    void realmSet$deviceModel(String deviceModel);
    void realmSet$deviceName(String deviceName);
    void realmSet$deviceSystemId(String deviceSystemId);
    void realmSet$deviceToken(String deviceToken);
    void realmSet$deviceType(String deviceType);
    void realmSet$key(String key);
    void realmSet$osLanguage(String osLanguage);
    void realmSet$osVersion(String osVersion);
}
