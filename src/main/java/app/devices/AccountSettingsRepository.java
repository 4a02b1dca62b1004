/*
 * Forwards account settings reads, saves and deletes unchanged to the AccountSettingsStore given
 * at construction, adding no caching, validation or null handling, so the store alone decides what
 * happens for an unknown or null account id.
 */
package app.devices;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;

import app.database.AccountSettingsStore;

public class AccountSettingsRepository {
    private AccountSettingsStore store;

    public AccountSettingsRepository(AccountSettingsStore accountSettingsStore) {
        this.store = accountSettingsStore;
    }

    public AccountSettingsConfiguration getAccountSettings(String accountId) {
        return store.findByAccountId(accountId);
    }

    public void deleteAccountSettings(String accountId) {
        store.deleteByAccountId(accountId);
    }

    public void saveAccountSettings(AccountSettingsConfiguration settings) {
        store.save(settings);
    }
}
