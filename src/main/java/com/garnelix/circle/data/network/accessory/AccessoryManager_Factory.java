/*
 * Builds AccessoryManager instances from three stored dependency sources. get() reads the account
 * manager, web service and validator from the fields at call time and passes them to the
 * three-argument constructor, so each call yields a new manager.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.network.accounting.AccountManager;

import pb.c_2;

import rc.a_2;

/**
 * Factory to instantiate {@link AccessoryManager} object with its dependencies.
 */
public final class AccessoryManager_Factory implements c_2<AccessoryManager> {

	/**
	 * Each field is read only inside get(), not at construction, so each manager uses whatever the
	 * source returns at that moment.
	 */
	private final a_2<AccountManager> accountManagerProvider;
	private final a_2<AccessoryServiceApi> webServiceProvider;
	private final a_2<AccessoryListValidator> accessoryListValidatorProvider;

	public AccessoryManager_Factory(
			a_2<AccountManager> accountManagerProvider,
			a_2<AccessoryServiceApi> webServiceProvider,
			a_2<AccessoryListValidator> accessoryListValidatorProvider
	) {
		this.accountManagerProvider = accountManagerProvider;
		this.webServiceProvider = webServiceProvider;
		this.accessoryListValidatorProvider = accessoryListValidatorProvider;
	}

	@Override
	public AccessoryManager get() {
		return newAccessoryManager(accountManagerProvider.get(),
		                           webServiceProvider.get(),
		                           accessoryListValidatorProvider.get());
	}

	/**
	 * Static counterpart of the constructor; it only stores the three arguments and creates
	 * nothing until get() is called.
	 */
	public static AccessoryManager_Factory create(
			a_2<AccountManager> accountManagerProvider,
			a_2<AccessoryServiceApi> webServiceProvider,
			a_2<AccessoryListValidator> accessoryListValidatorProvider
	) {
		return new AccessoryManager_Factory(accountManagerProvider,
		                                    webServiceProvider,
		                                    accessoryListValidatorProvider);
	}

	/**
	 * Direct construction path used by get(); callers that already hold the dependencies can use
	 * it without a factory instance.
	 */
	public static AccessoryManager newAccessoryManager(AccountManager accountManager,
	                                                   AccessoryServiceApi webService,
	                                                   AccessoryListValidator accessoryListValidator) {
		return new AccessoryManager(accountManager, webService, accessoryListValidator);
	}
}
