/*
 * Builds a new AccountSettingsRepository on every get(), calling get() on the held a_2 store at
 * that moment, so a repository is never reused; create is a static shortcut for the constructor.
 */
package app.devices;

import app.database.AccountSettingsStore;

import pb.c_2;
import rc.a_2;

public final class AccountSettingsRepositoryFactory implements c_2<AccountSettingsRepository> {
  private final a_2<AccountSettingsStore> store;

  public AccountSettingsRepositoryFactory(a_2<AccountSettingsStore> store) {
    this.store = store;
  }

  public static AccountSettingsRepositoryFactory create(a_2<AccountSettingsStore> store) {
    return new AccountSettingsRepositoryFactory(store);
  }

  @Override
  public AccountSettingsRepository get() {
    return new AccountSettingsRepository(store.get());
  }
}
