/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM. Realm's annotation processor generates this accessor
 * interface for the model
 * com.garnelix.circle.data.core.db.model.realm.ConfigurationChange:
 * the realmGet$/realmSet$ accessors that model declares.
 */
package io.realm;

public interface z1_2 {
    String realmGet$actionId();
    String realmGet$arg();
    long realmGet$deadline();
    Boolean realmGet$isActive();
    String realmGet$key();
    long realmGet$lastTimePoll();
    String realmGet$parentId();
    Boolean realmGet$sent();
    String realmGet$type();
    String realmGet$value();
    void realmSet$actionId(String actionId);
    void realmSet$arg(String arg);
    void realmSet$deadline(long deadline);
    void realmSet$isActive(Boolean isActive);
    void realmSet$key(String key);
    void realmSet$lastTimePoll(long lastTimePoll);
    void realmSet$parentId(String parentId);
    void realmSet$sent(Boolean sent);
    void realmSet$type(String type);
    void realmSet$value(String value);
}
