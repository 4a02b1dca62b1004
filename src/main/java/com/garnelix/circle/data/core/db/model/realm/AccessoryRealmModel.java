/*
 * Stores an Accessory as a Realm row. Its two IDs and its list position are copied into plain
 * fields, while the whole object is kept as a JSON string and parsed back on demand. Both writing
 * and parsing the JSON use a Gson from the same ApiServiceFactory().createService().build() call,
 * so the stored text follows that configuration.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.garnelix.circle.data.ApiServiceFactory;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.r1_2;

public class AccessoryRealmModel implements RealmModel, r1_2 {

    public static final String ORDER = "order";
    public static final String ACCOUNT_ID = "accountId";
    /**
     * Built once when the class loads and shared by every instance for getAccessory.
     */
    private static final Gson GSON = new ApiServiceFactory().createService().build();
    public String accessoryId;
    @SerializedName(ACCOUNT_ID)
    public String accountId;
    public String jsonAccessoryData;
    @SerializedName(ORDER)
    public int order;

    public AccessoryRealmModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    /**
     * Copies accessoryId and accountId out of the accessory so they can be read without parsing
     * JSON. It stores index as the order and serializes the whole accessory with a freshly built
     * Gson. A null accessory throws NullPointerException at the first field read.
     */
    public AccessoryRealmModel(Accessory accessory, int index) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        realmSet$accessoryId(accessory.accessoryId);
        realmSet$accountId(accessory.accountId);
        realmSet$order(index);
        realmSet$jsonAccessoryData((new ApiServiceFactory().createService().build()).toJson(accessory));
    }

    /**
     * Parses the stored JSON on every call and returns a new Accessory each time. Malformed JSON
     * surfaces as JsonSyntaxException, and a null JSON string yields null.
     */
    public Accessory getAccessory() throws JsonSyntaxException {
        return GSON.fromJson(realmGet$jsonAccessoryData(), Accessory.class);
    }

    @Override
    public String realmGet$accessoryId() {
        return accessoryId;
    }

    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$jsonAccessoryData() {
        return jsonAccessoryData;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$accessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$jsonAccessoryData(String jsonAccessoryData) {
        this.jsonAccessoryData = jsonAccessoryData;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }
}
