/*
 * Keeps one AccountSettingsConfiguration per account, looked up and deleted by its accountId
 * field. Reads return the value findFirstCopy produces, and writes go through saveToRealm from
 * RealmSaver.
 */
package app.database;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;

import io.realm.n0_2;

import java.util.HashMap;

/**
 * This class saves the configuration for a given account in the local database.
 */
public class AccountSettingsStore implements RealmConvertingRepository<AccountSettingsConfiguration>, RealmSaver<AccountSettingsConfiguration>  {

    private n0_2 realm;

    AccountSettingsStore(n0_2 realm) {
        this.realm = realm;
    }

    public AccountSettingsConfiguration findByAccountId(String accountId) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("accountId", accountId);
        // Returns realm.w0 applied to the first row whose accountId matches, or null when the
        // account has no stored configuration.
        return findFirstCopy(realm, AccountSettingsConfiguration.class, fields);
    }

    public void deleteByAccountId(String accountId) {
        realm.i();
        // Removes the rows that match accountId, with the query placed between realm.i() and
        // realm.G().
        realm.W0(AccountSettingsConfiguration.class).f("accountId", accountId).h().c();
        realm.G();
    }

    public void save(AccountSettingsConfiguration configurationRealmModel) {
        saveToRealm(realm, configurationRealmModel);
    }

}
