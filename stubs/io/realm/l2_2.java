/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.network.accounting.models.RegisteredDevice:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface l2_2 {
    String realmGet$accountId();
    String realmGet$appVersion();
    String realmGet$applicationId();
    String realmGet$created();
    String realmGet$deviceId();
    String realmGet$deviceSystemId();
    String realmGet$deviceToken();
    String realmGet$deviceType();
    String realmGet$key();
    String realmGet$model();
    String realmGet$modified();
    String realmGet$name();
    String realmGet$osLanguage();
    String realmGet$osVersion();
    void realmSet$accountId(String accountId);
    void realmSet$appVersion(String appVersion);
    void realmSet$applicationId(String applicationId);
    void realmSet$created(String created);
    void realmSet$deviceId(String deviceId);
    void realmSet$deviceSystemId(String deviceSystemId);
    void realmSet$deviceToken(String deviceToken);
    void realmSet$deviceType(String deviceType);
    void realmSet$key(String key);
    void realmSet$model(String model);
    void realmSet$modified(String modified);
    void realmSet$name(String name);
    void realmSet$osLanguage(String osLanguage);
    void realmSet$osVersion(String osVersion);
}
