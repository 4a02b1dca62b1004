/*
 * Records a list of accessory IDs for one account as a Realm model. IDs are appended one at a time
 * through addAccessoryId, which creates the list lazily, and are read back as a detached ArrayList
 * copy.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.v1_2;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserNotificationInfo implements RealmModel, v1_2 {

    public static final String ACCOUNT_ID = "accountId";
    @SerializedName(ACCOUNT_ID)
    String accountId;
    public static final String ACCESSORIES = "accessories";
    /**
     * Stays null until addAccessoryId first runs, because no constructor creates the list.
     */
    @SerializedName(ACCESSORIES)
    RealmList<String> accessoriesId;

    /**
     * Creates an empty RealmList on first use. IDs are appended as given, with no duplicate
     * filtering.
     */
    public void addAccessoryId(final String id) {
        if (realmGet$accessoriesId() == null) {
            realmSet$accessoriesId(new RealmList<>());
        }
        realmGet$accessoriesId().add(id);
    }

    public ActivityUserNotificationInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    /**
     * Copies into a new ArrayList, so callers can change the result without altering the stored
     * list. If no ID was ever added, the list is null and the ArrayList constructor throws
     * NullPointerException.
     */
    public List<String> getAccessoriesId() {
        return new ArrayList<>(realmGet$accessoriesId());
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    @Override
    public RealmList realmGet$accessoriesId() {
        return accessoriesId;
    }

    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public void realmSet$accessoriesId(RealmList accessoriesId) {
        this.accessoriesId = accessoriesId;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountId(String accountId) {
        realmSet$accountId(accountId);
    }
}
