/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.ActivityUserNotificationInfo:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface v1_2 {
    RealmList realmGet$accessoriesId();
    String realmGet$accountId();
    void realmSet$accessoriesId(RealmList accessoriesId);
    void realmSet$accountId(String accountId);
}
