/*
 * Stores a rules content string for one device of one accessory as a Realm model, together with a
 * separate key field. The three-argument constructor fills the accessory ID, device ID and content
 * but leaves key null. Key is set only through setKey, which stores whatever string the caller
 * passes.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.b2_2;
import io.realm.internal.RealmObjectProxy;

public class DeviceRulesRealmModel implements RealmModel, b2_2 {
    public static final String DEVICE_ID = "deviceId";
    public static final String PRIMARY_KEY = "key";

    String key;
    @SerializedName(DEVICE_ID)
    private String deviceId;
    private String content;
    /**
     * Has no public getter and can be read only through realmGet$accessoryId.
     */
    private String accessoryId;

    public DeviceRulesRealmModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    public DeviceRulesRealmModel(String accessoryId, String deviceId, String content) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$accessoryId(accessoryId);
        this.realmSet$deviceId(deviceId);
        this.realmSet$content(content);
    }

    public String getContent() {
        return this.realmGet$content();
    }

    public String getDeviceId() {
        return this.realmGet$deviceId();
    }

    public String getKey() { return this.realmGet$key(); }

    @Override
    public String realmGet$accessoryId() {
        return this.accessoryId;
    }

    @Override
    public String realmGet$content() {
        return this.content;
    }

    @Override
    public String realmGet$deviceId() {
        return this.deviceId;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public void realmSet$accessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    public void setKey(String key) {
        this.realmSet$key(key);
    }
}
