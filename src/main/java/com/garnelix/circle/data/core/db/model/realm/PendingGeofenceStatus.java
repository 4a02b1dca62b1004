/*
 * Holds a fence status for one account and accessory pair as a Realm model. The status is stored
 * as a nullable Boolean but set and read through primitive boolean methods.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.f2_2;
import io.realm.internal.RealmObjectProxy;

public class PendingGeofenceStatus implements RealmModel, f2_2 {

    public static final String ACCOUNT_ID = "accountId";
    @SerializedName(ACCOUNT_ID)
    String accountId;
    public static final String ACCESSORY_ID = "accessoryId";
    @SerializedName(ACCESSORY_ID)
    String accessoryId;
    public static final String FENCE_STATUS = "fenceStatus";
    /**
     * Boxed, so it stays null until setFenceStatus or realmSet$fenceStatus assigns it.
     */
    @SerializedName(FENCE_STATUS)
    Boolean fenceStatus;

    public PendingGeofenceStatus() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    public String getAccessoryId() {
        return this.realmGet$accessoryId();
    }

    public String getAccountId() {
        return this.realmGet$accountId();
    }

    /**
     * Unboxes the stored value, so calling this before any status has been set throws
     * NullPointerException.
     */
    public boolean isFenceStatus() {
        return this.realmGet$fenceStatus().booleanValue();
    }

    @Override
    public String realmGet$accessoryId() {
        return this.accessoryId;
    }

    @Override
    public String realmGet$accountId() {
        return this.accountId;
    }

    @Override
    public Boolean realmGet$fenceStatus() {
        return this.fenceStatus;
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
    public void realmSet$fenceStatus(Boolean fenceStatus) {
        this.fenceStatus = fenceStatus;
    }

    public void setAccessoryId(String accessoryId) {
        this.realmSet$accessoryId(accessoryId);
    }

    public void setAccountId(String accountId) {
        this.realmSet$accountId(accountId);
    }

    /**
     * The primitive argument is autoboxed, so this setter always stores a non-null value.
     */
    public void setFenceStatus(boolean fenceStatus) {
        this.realmSet$fenceStatus(fenceStatus);
    }
}
