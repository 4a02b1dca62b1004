package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

/**
 * Supplies AccountSettingsStore instances, constructing a new store around the provider's current
 * value on each get() call; create wraps the constructor.
 */
public final class AccountSettingsRepositoryFactory implements c_2<AccountSettingsStore> {
  private final a_2<n0_2> provider;

  public AccountSettingsRepositoryFactory(a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public AccountSettingsStore get() {
    return new AccountSettingsStore(provider.get());
  }

  public static AccountSettingsRepositoryFactory create(
      a_2<n0_2> provider) {
    return new AccountSettingsRepositoryFactory(provider);
  }
}
