/*
 * Pairs an action ID with a long timestamp as a Realm model, and Gson maps both fields under the
 * keys in ACTION_ID and TIMESTAMP.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.t1_2;

public class ActionIdTimestamp implements RealmModel, t1_2 {

    public static final String ACTION_ID = "actionId";
    @SerializedName(ACTION_ID)
    private String actionId;
    public static final String TIMESTAMP = "timestamp";
    /**
     * A primitive long, so an unset timestamp reads as 0 rather than null.
     */
    @SerializedName(TIMESTAMP)
    private long timestamp;

    public ActionIdTimestamp() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    /**
     * Assigns both values through the realmSet$ accessors after the proxy check, so any override
     * of those accessors receives them.
     */
    public ActionIdTimestamp(String actionId, long timestamp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$actionId(actionId);
        this.realmSet$timestamp(timestamp);
    }

    public String getActionId() {
        return realmGet$actionId();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    @Override
    public String realmGet$actionId() {
        return actionId;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$actionId(String value) {
        this.actionId = value;
    }

    @Override
    public void realmSet$timestamp(long value) {
        this.timestamp = value;
    }

    public void setActionId(String value) {
        realmSet$actionId(value);
    }

    public void setTimestamp(long value) {
        realmSet$timestamp(value);
    }

}
