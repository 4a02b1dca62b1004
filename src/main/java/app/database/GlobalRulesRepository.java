/*
 * Keeps one GlobalLocationRules per accessory as GlobalRulesRealmModel rows, whose content is
 * produced by mapper.t. toRules turns that content back with mapper.k. Reads go by one accessory
 * id or by an array of them. save converts through toModel, then stores the row and logs "put".
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.GlobalRulesRealmModel;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;

import io.realm.n0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import a7.e_2;
import ke.a_2;

public class GlobalRulesRepository implements RealmSaver<GlobalRulesRealmModel>, RealmConvertingRepository<GlobalRulesRealmModel> {

    private n0_2 realm;
    private e_2 mapper;

    public GlobalRulesRepository(n0_2 realm, e_2 mapper) {
        this.realm = realm;
        this.mapper = mapper;
    }

    public GlobalLocationRules findByAccessoryId(String accessoryId) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("accessoryId", accessoryId);
        // findFirstCopy gives realm.w0 of the match, or null, and toRules passes a null through as
        // null.
        return toRules(findFirstCopy(realm, GlobalRulesRealmModel.class, fields));
    }

    public List<GlobalLocationRules> findAllByAccessoryIds(String[] accessoryIds) {
        // One l query covers the whole accessoryIds array. Ids with no stored row add nothing, so
        // the result can be shorter than the array.
        List<GlobalRulesRealmModel> models = realm.y0(realm.W0(GlobalRulesRealmModel.class)
               .l("accessoryId", accessoryIds).h());
        // A null list gives null, while an empty list gives an empty result.
        if (models == null) return null;

        List<GlobalLocationRules> result = new ArrayList<>();
        for (GlobalRulesRealmModel model : models) {
            result.add(toRules(model));
        }
        return result;
    }

    public void save(GlobalLocationRules globalLocationRules) {
        // The rules are converted to a model by toModel before saveToRealm stores them.
        saveToRealm(realm, toModel(globalLocationRules));
        a_2.e(getClass().getSimpleName()).i("put");
    }

    public void deleteByAccessoryId(String accessoryId) {
        realm.i();
        realm.W0(GlobalRulesRealmModel.class).f("accessoryId", accessoryId).h().c();
        realm.G();
    }

    public GlobalRulesRealmModel toModel(GlobalLocationRules accessoryLocationRules) {
        // Only the accessoryId and the mapped content go into the row.
        return new GlobalRulesRealmModel(accessoryLocationRules.getAccessoryId(), mapper.t(accessoryLocationRules));
    }

    public GlobalLocationRules toRules(GlobalRulesRealmModel accessoryRulesRealmModel) {
        // A null row gives null; otherwise the stored content and the GlobalLocationRules class go
        // to mapper.k.
        return accessoryRulesRealmModel != null ? mapper.k(accessoryRulesRealmModel.getContent(), GlobalLocationRules.class) : null;
    }


}
