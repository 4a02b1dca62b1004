/*
 * Keeps display-tracking state keyed by an accessory ID and an account ID as a Realm model. The
 * state is when a notification was last shown, how many times it has been shown, and two flags
 * named isAutoUpdateDone and newlyAdded. resetToDefaults returns all four to their zero values and
 * leaves both IDs untouched, so the same record can be reused for its accessory. Getters and
 * setters all route through the realmGet$ and realmSet$ accessors.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.x1_2;

public class BatteryNotificationsInfo implements RealmModel, x1_2 {

    public static final String ACCESSORY_ID = "accessoryId";
    @SerializedName(ACCESSORY_ID)
    private String accessoryId;
    public static final String ACCOUNT_ID = "accountId";
    @SerializedName(ACCOUNT_ID)
    private String accountId;
    /**
     * Starts at 0 and goes back to 0L on resetToDefaults, so a value of 0 means never recorded or
     * reset.
     */
    private long lastShownTimestamp;
    /**
     * Only stores the count. Any increment is a caller reading getShownCount and writing the new
     * value with setShownCount.
     */
    private int shownCount;
    /**
     * Exposed as isAutoUpdateDone and setAutoUpdateDone, while the realm accessors keep the is
     * prefix in their own names.
     */
    private boolean isAutoUpdateDone;
    private boolean newlyAdded;

    /**
     * Writes through the realmSet$ accessors just as the setters do. For example, a record with
     * shownCount 3, a nonzero lastShownTimestamp and newlyAdded true afterwards reads 0, 0 and
     * false, with the same accessoryId and accountId.
     */
    public void resetToDefaults() {
        realmSet$isAutoUpdateDone(false);
        realmSet$lastShownTimestamp(0L);
        realmSet$shownCount(0);
        realmSet$newlyAdded(false);
    }

    public BatteryNotificationsInfo() {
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

    public long getLastShownTimestamp() {
        return this.realmGet$lastShownTimestamp();
    }

    public int getShownCount() {
        return this.realmGet$shownCount();
    }

    public boolean isAutoUpdateDone() {
        return this.realmGet$isAutoUpdateDone();
    }

    public boolean isNewlyAdded() {
        return this.realmGet$newlyAdded();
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
    public boolean realmGet$isAutoUpdateDone() {
        return this.isAutoUpdateDone;
    }

    @Override
    public long realmGet$lastShownTimestamp() {
        return this.lastShownTimestamp;
    }

    @Override
    public boolean realmGet$newlyAdded() {
        return this.newlyAdded;
    }

    @Override
    public int realmGet$shownCount() {
        return this.shownCount;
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
    public void realmSet$isAutoUpdateDone(boolean isAutoUpdateDone) {
        this.isAutoUpdateDone = isAutoUpdateDone;
    }

    @Override
    public void realmSet$lastShownTimestamp(long lastShownTimestamp) {
        this.lastShownTimestamp = lastShownTimestamp;
    }

    @Override
    public void realmSet$newlyAdded(boolean newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    @Override
    public void realmSet$shownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    public void setAccessoryId(String accessoryId) {
        this.realmSet$accessoryId(accessoryId);
    }

    public void setAccountId(String accountId) {
        this.realmSet$accountId(accountId);
    }

    public void setAutoUpdateDone(boolean autoUpdateDone) {
        this.realmSet$isAutoUpdateDone(autoUpdateDone);
    }

    public void setLastShownTimestamp(long lastShownTimestamp) {
        this.realmSet$lastShownTimestamp(lastShownTimestamp);
    }

    public void setNewlyAdded(boolean newlyAdded) {
        this.realmSet$newlyAdded(newlyAdded);
    }

    public void setShownCount(int shownCount) {
        this.realmSet$shownCount(shownCount);
    }
}
