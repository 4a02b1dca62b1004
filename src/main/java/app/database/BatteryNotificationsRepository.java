/*
 * Keeps BatteryNotificationsInfo rows tied to an accessoryId and an accountId. Single lookups by
 * accessory return a value passed through realm.w0, while lookups by account return the findAll
 * result. Deletion takes a whole array of accessory ids at once.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.BatteryNotificationsInfo;

import io.realm.n0_2;

import java.util.HashMap;
import java.util.List;

/**
 * This repository saves the battery notification info of each accessory.
 */
public class BatteryNotificationsRepository implements RealmSaver<BatteryNotificationsInfo>, RealmRepository<BatteryNotificationsInfo> {

    private n0_2 realm;

    BatteryNotificationsRepository(n0_2 realm) {
        this.realm = realm;
    }

    public BatteryNotificationsInfo findByAccessoryId(String accessoryId) {
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put("accessoryId", accessoryId);
        BatteryNotificationsInfo info = findFirst(realm, BatteryNotificationsInfo.class, fields);
        // This takes the same step as findFirstCopy in RealmConvertingRepository. Null means there
        // is no row for this accessory.
        return info != null ? realm.w0(info) : null;
    }

    public List<BatteryNotificationsInfo> findAllByAccountId(String accountId) {
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put("accountId", accountId);
        // The list comes straight from findAll, so its items are not passed through realm.w0 the
        // way findByAccessoryId's result is.
        return findAll(realm, BatteryNotificationsInfo.class, fields);
    }

    public void deleteByAccessoryIds(String[] accessoryIds) {
        realm.i();
        // The whole accessoryIds array goes to a single l call on the accessoryId field, inside
        // one realm.i() and realm.G() pair, rather than issuing one delete per id.
        realm.W0(BatteryNotificationsInfo.class).l("accessoryId", accessoryIds).h().c();
        realm.G();
    }

    public void save(BatteryNotificationsInfo accessoryBatteryNotificationInfo) {
        saveToRealm(realm, accessoryBatteryNotificationInfo);
    }

}
