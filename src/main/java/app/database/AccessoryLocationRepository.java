/*
 * Stores AccessoryLocationData rows and finds or removes them by their accessoryId field, all
 * against the single realm object given to the constructor. Reads use the findFirstCopy helper
 * from RealmConvertingRepository, and writes use saveToRealm from RealmSaver.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;

import io.realm.n0_2;

import java.util.HashMap;

/**
 * This repository saves the location data of each accessory.
 */
public class AccessoryLocationRepository implements RealmConvertingRepository<AccessoryLocationData>, RealmSaver<AccessoryLocationData> {

    private n0_2 realm;

    public AccessoryLocationRepository(n0_2 realm) {
        this.realm = realm;
    }

    public AccessoryLocationData findByAccessoryId(String accessoryId) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("accessoryId", accessoryId);
        // findFirstCopy returns realm.w0 applied to the first row whose accessoryId matches, or
        // null when no row matches.
        return findFirstCopy(realm, AccessoryLocationData.class, fields);
    }

    public void deleteByAccessoryId(String accessoryId) {
        realm.i();
        // The query on accessoryId and its closing c() call run between realm.i() and realm.G(),
        // the same pairing the other deletes in these repositories use.
        realm.W0(AccessoryLocationData.class).f("accessoryId", accessoryId).h().c();
        realm.G();
    }

    public void save(AccessoryLocationData locationData) {
        saveToRealm(realm, locationData);
    }

}
