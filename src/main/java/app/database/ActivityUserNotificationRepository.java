package app.database;

import com.garnelix.circle.data.core.db.model.realm.ActivityUserNotificationInfo;

import io.realm.n0_2;

import java.util.HashMap;

/**
 * Stores, per account, the accessory ids the user has enabled activity notifications for.
 */
public class ActivityUserNotificationRepository implements RealmRepository<ActivityUserNotificationInfo> {

    private n0_2 realm;

    ActivityUserNotificationRepository(n0_2 realm) {
        this.realm = realm;
    }

    private ActivityUserNotificationInfo findByAccountId(String accountId) {
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put( "accountId", accountId);
        ActivityUserNotificationInfo model = findFirst(realm, ActivityUserNotificationInfo.class, fields);
        return model;
    }

    public boolean hasAccessory(String accountId, String accessoryId) {
        ActivityUserNotificationInfo accountLevelInfo = findByAccountId(accountId);
        if (accountLevelInfo == null) {// nothing stored for this account yet
            return false;
        }
        // Reached only when info exists for the account, so getAccessoriesId is never called on a
        // missing one.
        return accountLevelInfo.getAccessoriesId().contains(accessoryId);
    }

    /**
     * Adds the accessory id to the account's info, creating the info if it doesn't exist yet.
     */
    public void addAccessoryId(String accountId, String accessoryId) {
        ActivityUserNotificationInfo infoPojo = findByAccountId(accountId);
        // A missing info is created here and given the accountId, so the first add for an account
        // also stores it.
        if (infoPojo == null) {
            infoPojo = new ActivityUserNotificationInfo();
            infoPojo.setAccountId(accountId);
        }
        // The lookup and the new object's setup happen before i; only the add and C0 fall inside
        // the pair.
        realm.i();
        infoPojo.addAccessoryId(accessoryId);
        realm.C0(infoPojo);
        realm.G();
    }


}
