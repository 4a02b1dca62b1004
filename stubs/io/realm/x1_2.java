/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.BatteryNotificationsInfo:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface x1_2 {
    String realmGet$accessoryId();
    String realmGet$accountId();
    boolean realmGet$isAutoUpdateDone();
    long realmGet$lastShownTimestamp();
    boolean realmGet$newlyAdded();
    int realmGet$shownCount();
    void realmSet$accessoryId(String accessoryId);
    void realmSet$accountId(String accountId);
    void realmSet$isAutoUpdateDone(boolean isAutoUpdateDone);
    void realmSet$lastShownTimestamp(long lastShownTimestamp);
    void realmSet$newlyAdded(boolean newlyAdded);
    void realmSet$shownCount(int shownCount);
}
