/*
 * Creates a new AccountRepository on each get() call, using the AccountManager from the stored
 * rc.a_2 value; newInstance is a static equivalent of the constructor.
 */
package app.devices;

import com.garnelix.circle.data.network.accounting.AccountManager;

import pb.c_2;

public final class AccountRepositoryFactory implements c_2<AccountRepository> {
    private final rc.a_2<AccountManager> accountManagerProvider;

    public AccountRepositoryFactory(rc.a_2<AccountManager> accountManagerProvider) {
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public AccountRepository get() {
        return new AccountRepository(accountManagerProvider.get());
    }

    public static AccountRepositoryFactory newInstance(rc.a_2<AccountManager> accountManagerProvider) {
        return new AccountRepositoryFactory(accountManagerProvider);
    }
}
