/*
 * Supplies AccountManager objects built from an AccountServiceApi and an EmailServiceApi. Both a_2
 * providers are kept from construction and queried only inside get(), which passes their values to
 * the static provideAccountManager and from there to ManagerModule.
 */
package app.di;

import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.AccountServiceApi;
import com.garnelix.circle.data.network.accounting.EmailServiceApi;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class AccountManagerFactory implements c_2<AccountManager> {
  /**
   * Queried on each get(), never in the constructor.
   */
  private final a_2<AccountServiceApi> accountServiceApiProvider;

  private final a_2<EmailServiceApi> emailServiceApiProvider;

  public AccountManagerFactory(
      a_2<AccountServiceApi> accountServiceApiProvider,
      a_2<EmailServiceApi> emailServiceApiProvider) {
    this.accountServiceApiProvider = accountServiceApiProvider;
    this.emailServiceApiProvider = emailServiceApiProvider;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager(accountServiceApiProvider.get(), emailServiceApiProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the dependency-free factories that share one
   * instance.
   */
  public static AccountManagerFactory create(
      a_2<AccountServiceApi> accountServiceApiProvider,
      a_2<EmailServiceApi> emailServiceApiProvider) {
    return new AccountManagerFactory(accountServiceApiProvider, emailServiceApiProvider);
  }

  /**
   * Usable directly when both APIs are at hand; the module result goes to e_2.c with the
   * null-return message.
   */
  public static AccountManager provideAccountManager(
      AccountServiceApi accountServiceApi, EmailServiceApi emailServiceApi) {
    return e_2.c(
        ManagerModule.provideAccountManager(accountServiceApi, emailServiceApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
