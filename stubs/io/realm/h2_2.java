/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.vo.AccountSettingsConfiguration:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface h2_2 {
    String realmGet$accountId();
    void realmSet$accountId(String value);
    String realmGet$deviceId();
    void realmSet$deviceId(String value);
    RealmList realmGet$deviceLocationRules();
    void realmSet$deviceLocationRules(RealmList value);
    RealmList realmGet$globalLocationRules();
    void realmSet$globalLocationRules(RealmList value);
    RealmList realmGet$notificationConfigsStr();
    void realmSet$notificationConfigsStr(RealmList value);
    RealmList realmGet$deviceLocationStatusesStr();
    void realmSet$deviceLocationStatusesStr(RealmList value);
    RealmList realmGet$geofenceSettingsConfig();
    void realmSet$geofenceSettingsConfig(RealmList value);
}
