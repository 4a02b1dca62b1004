/*
 * Persists Accessory objects wrapped in AccessoryRealmModel rows that also carry an integer order,
 * and reads them back per account, sorted on that order. replaceForAccount numbers a whole
 * account's list by position. updateOrder renumbers rows from a list of ids. save keeps the order
 * of a row that already exists. Single-row lookups all go through findModel, which matches on
 * accessoryId with the findFirst helper from RealmRepository.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.AccessoryRealmModel;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import io.realm.n0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.a_2;

/**
 * Provides APIs to store and retrieve accessories per account, keeping their order.
 */
public class AccessoryRepository implements RealmSaver<AccessoryRealmModel> ,RealmRepository<AccessoryRealmModel>, RealmDeleteHelper<AccessoryRealmModel> {

    private n0_2 realm;

    AccessoryRepository(n0_2 realm) {
        this.realm = realm;
    }

    private AccessoryRealmModel findModel(String accessoryId) {
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put("accessoryId", accessoryId);
        AccessoryRealmModel accessory = findFirst(realm, AccessoryRealmModel.class, fields);
        return accessory;
    }

    public Accessory findAccessory(String accessoryId) {
        AccessoryRealmModel model = findModel(accessoryId);
        // Returns null when no row has this accessoryId; otherwise returns the Accessory wrapped
        // in the row.
        return model == null ? null : model.getAccessory();
    }

    public List<Accessory> findAllByAccount(String accountId) {
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put("accountId", accountId);
        // The rows are sorted on the order field, which replaceForAccount and updateOrder set by
        // list position; rows first written through save carry -1.
        List<AccessoryRealmModel> models = findAllSorted(realm, AccessoryRealmModel.class, fields, "order");
        List<Accessory> accessories = new ArrayList<>();
        for (AccessoryRealmModel model : models) {
            accessories.add(model.getAccessory());
        }

        return accessories;
    }

    public void save(Accessory accessory) {
        AccessoryRealmModel model = findModel(accessory.accessoryId);
        int order;
        // A known accessory keeps its position when it is saved again, so an accessory stored at
        // order 2 is rewritten with order 2. An unknown one is logged and gets -1.
        if (model != null) {
            order = model.realmGet$order();
        } else {
            a_2.e(getClass().getSimpleName()).i( "accessoryId does not exist in DB" + accessory);
            order = -1;
        }

        // A fresh model is built from the incoming accessory instead of changing the found row,
        // and saveToRealm writes it.
        model = new AccessoryRealmModel(accessory, order);
        saveToRealm(realm, model);

        a_2.e(getClass().getSimpleName()).i("put");
    }

    /**
     * Completely replaces the accessories stored for the account with the list of accessory objects passed.
     * @param accounId id of the account to be cleared
     * @param accessories list of accessories to be written
     */
    public void replaceForAccount(String accounId, List<Accessory> accessories) {
        realm.i();
        // All rows of the account are removed first, so accessories missing from the new list
        // disappear; with an empty list the account ends up with none.
        realm.W0(AccessoryRealmModel.class).f("accountId", accounId).h().c();
        List<AccessoryRealmModel> models = new ArrayList<>();
        int order = 0;
        // The order follows list position: for [A, B, C] the rows get 0, 1 and 2.
        for (Accessory accessory : accessories ) {
            models.add(new AccessoryRealmModel(accessory, order));
            order++;
        }
        // All the new rows go to realm.D0 in one call before realm.G().
        realm.D0(models);
        realm.G();
    }

    public void updateOrder(List<String> orderedIds) {
        realm.i();
        // Each id's index becomes its order, so ["x", "y"] sets x to 0 and y to 1. Stored
        // accessories whose ids are absent from the list keep their old order.
        for (int i = 0; i < orderedIds.size(); i++) {
            AccessoryRealmModel model = findModel(orderedIds.get(i));
            if (model != null) {
                model.realmSet$order(i);
                realm.C0(model);
            } else {
                // For an id with no stored row, the exception is only passed to the logger and
                // never thrown, so the loop goes on with the remaining ids.
                IllegalStateException illegalStateException = new IllegalStateException("Can not update accessories order. No accessories stored with id " + orderedIds.get(i));
                a_2.e(AccessoryRepository.class.getSimpleName()).d( illegalStateException);
            }
        }
        realm.G();
    }

    public void deleteByAccessoryId(String accessoryId) {
        // Delegates to deleteWhere from RealmDeleteHelper, which matches on accessoryId between
        // realm.i() and realm.G().
        deleteWhere(realm, AccessoryRealmModel.class, "accessoryId", accessoryId);
    }

}
