/*
 * Dagger factory for AccountManager, holding one provider per dependency. Each get() call asks
 * both providers for a value and constructs a new AccountManager from them. create only stores the
 * providers. newAccountManager builds directly from instances the caller already holds.
 */
package com.garnelix.circle.data.network.accounting;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountManager_Factory implements Factory<AccountManager> {
  private final Provider<AccountServiceApi> accountWebServiceProvider;

  private final Provider<EmailServiceApi> emailWebServiceProvider;

  public AccountManager_Factory(Provider<AccountServiceApi> accountWebServiceProvider,
      Provider<EmailServiceApi> emailWebServiceProvider) {
    this.accountWebServiceProvider = accountWebServiceProvider;
    this.emailWebServiceProvider = emailWebServiceProvider;
  }

  @Override
  public AccountManager get() {
    // Arguments follow the AccountManager constructor order: account service first, email service
    // second.
    return new AccountManager(accountWebServiceProvider.get(), emailWebServiceProvider.get());
  }

  public static AccountManager_Factory create(
      Provider<AccountServiceApi> accountWebServiceProvider,
      Provider<EmailServiceApi> emailWebServiceProvider) {
    return new AccountManager_Factory(accountWebServiceProvider, emailWebServiceProvider);
  }

  /** Proxies {@link AccountManager#AccountManager(AccountServiceApi, EmailServiceApi)}. */
  public static AccountManager newAccountManager(AccountServiceApi accountWebService, EmailServiceApi emailWebService) {
    return new AccountManager(accountWebService, emailWebService);
  }
}
