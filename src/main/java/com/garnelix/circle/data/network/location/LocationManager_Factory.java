/*
 * Creates LocationManager instances from two providers. get() calls get() on each provider and
 * constructs a new LocationManager on every call, so nothing is cached here. create wraps the
 * providers in a new factory, and newLocationManager builds one from instances already in hand
 * without going through providers.
 */
package com.garnelix.circle.data.network.location;

import com.garnelix.circle.data.network.accounting.AccountManager;

import pb.c_2;

import rc.a_2;

public final class LocationManager_Factory implements c_2<LocationManager> {
    private final a_2<AccountManager> accountManagerProvider;
    private final a_2<LocationServiceApi> webServiceProvider;

    public LocationManager_Factory(
            a_2<AccountManager> accountManagerProvider,
            a_2<LocationServiceApi> webServiceProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.webServiceProvider = webServiceProvider;
    }

    @Override public LocationManager get() {
        // Arguments follow the constructor's order: account manager first, then the service API.
        return new LocationManager(
                accountManagerProvider.get(), webServiceProvider.get());
    }

    public static LocationManager_Factory create(
            a_2<AccountManager> accountManagerProvider,
            a_2<LocationServiceApi> webServiceProvider) {
        return new LocationManager_Factory(accountManagerProvider, webServiceProvider);
    }

    /** Proxies {@link LocationManager#LocationManager(AccountManager, LocationServiceApi)}. */
    public static LocationManager newLocationManager(
            AccountManager accountManager, LocationServiceApi api) {
        return new LocationManager(accountManager, api);
    }
}
