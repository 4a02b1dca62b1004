/*
 * Stores per accessory and device DeviceLocationRules as DeviceRulesRealmModel rows, whose content
 * comes from mapper.t and is read back with mapper.k. Rows are addressed by a key that KeyBuilder
 * derives from the accessory id and device id; save, findRules and deleteRules all build it the
 * same way. Rows can also be listed or removed by deviceId alone.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.DeviceRulesRealmModel;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;

import io.realm.n0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import a7.e_2;

public class DeviceLocationRulesRepository implements RealmSaver<DeviceRulesRealmModel>, RealmRepository<DeviceRulesRealmModel> {

    private n0_2 realm;
    /**
     * This builds the key column shared by save, findRules and deleteRules.
     */
    private KeyBuilder keyBuilder;
    private e_2 mapper;

    public DeviceLocationRulesRepository(n0_2 realm, KeyBuilder keyBuilder, e_2 mapper) {
        this.realm = realm;
        this.keyBuilder = keyBuilder;
        this.mapper = mapper;
    }

    public DeviceLocationRules findRules(String accessoryId, String deviceId) {
        HashMap<String, String> fields = new HashMap<>();
        // The key is built exactly as save builds it, so a saved rules entry is found again from
        // the same accessory id and device id.
        fields.put("key", keyBuilder.buildKey(accessoryId, deviceId));
        return toRules(findFirst(realm, DeviceRulesRealmModel.class, fields));
    }

    public List<DeviceLocationRules> findAllByDevice(String deviceId) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("deviceId", deviceId);
        List<DeviceRulesRealmModel> models = findAll(realm, DeviceRulesRealmModel.class, fields);

        // A null list from findAll gives null, while an empty list gives an empty result.
        if (models == null) return null;

        List<DeviceLocationRules> result = new ArrayList<>();
        for (DeviceRulesRealmModel model : models) {
            result.add(toRules(model));
        }
        return result;

    }

    public DeviceRulesRealmModel toModel(DeviceLocationRules deviceLocationRules) {
        // The row carries accessoryId, deviceId and the mapped content; the key is added
        // afterwards by save.
        return new DeviceRulesRealmModel(deviceLocationRules.getAccessoryId(), deviceLocationRules.getDeviceId(), mapper.t(deviceLocationRules));
    }

    public void save(DeviceLocationRules deviceLocationRules) {
        DeviceRulesRealmModel model = toModel(deviceLocationRules);
        // The key comes from the same KeyBuilder that findRules and deleteRules use, which is what
        // lets those methods match this row.
        model.setKey(keyBuilder.buildKey(deviceLocationRules.accessoryId, deviceLocationRules.deviceId));
        saveToRealm(realm, model);
    }

    public void deleteRules(String accessoryId, String deviceId) {
        realm.i();
        // Removes only the row for this accessory and device pair, matched on the built key.
        realm.W0(DeviceRulesRealmModel.class).f("key", keyBuilder.buildKey(accessoryId, deviceId)).h().c();
        realm.G();
    }

    public void deleteByDevice(String deviceId) {
        realm.i();
        // Removes the rules of every accessory for this device, matched on deviceId.
        realm.W0(DeviceRulesRealmModel.class).f("deviceId", deviceId).h().c();
        realm.G();
    }

    public DeviceLocationRules toRules(DeviceRulesRealmModel deviceRulesRealmModel) {
        // A null row gives null; otherwise the stored content and the DeviceLocationRules class go
        // to mapper.k.
        return deviceRulesRealmModel != null ? mapper.k(deviceRulesRealmModel.getContent(), DeviceLocationRules.class) : null;
    }

    // Builds the stored key of a rules entry from accessory id and device id.
    public static class KeyBuilder {
        /**
         * Concatenates the two ids with no separator, so ("a1", "d7") gives "a1d7". Under Java
         * string concatenation a null part becomes the text "null".
         */
        private String buildKey(String accessoryId, String deviceId) {
            return accessoryId + deviceId;
        }
    }


}
