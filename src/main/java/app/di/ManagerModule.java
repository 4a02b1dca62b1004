/*
 * Provides the accessory validator, the application preferences and the network-backed managers
 * for accessories, accounts and location. Managers are built fresh on each call from the APIs and
 * AccountManager passed in. Preferences are taken from the application instead of being created.
 * The factories in this package call these methods after reading their providers.
 */
package app.di;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accessory.AccessoryListValidator;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.AccessoryServiceApi;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.AccountServiceApi;
import com.garnelix.circle.data.network.accounting.EmailServiceApi;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.LocationServiceApi;

abstract class ManagerModule {

    static AccessoryListValidator provideAccessoryListValidator(){
        return new AccessoryListValidator();
    }

    static ApplicationPreferences provideApplicationPreferences(CircleClientApplication application){
        // Returns whatever getPreferences() gives; no preferences object is built here.
        return application.getPreferences();
    }


    // Manager provisions

    static AccessoryManager provideAccessoryManager(AccountManager accountManager,
                                                    AccessoryServiceApi serviceApi,
                                                    AccessoryListValidator accessoryListValidator) {
        // Argument order is account manager, service API, validator, which matches the order in
        // which AccessoryManagerFactory reads its providers.
        return new AccessoryManager(accountManager, serviceApi, accessoryListValidator);
    }

    static AccountManager provideAccountManager(AccountServiceApi accountServiceApi, EmailServiceApi emailServiceApi) {
        return new AccountManager(accountServiceApi, emailServiceApi);
    }

    static LocationManager provideLocationManager(AccountManager accountManager, LocationServiceApi serviceApi) {
        // LocationManager also takes an AccountManager; which AccountManager instance arrives here
        // is decided by the caller.
        return new LocationManager(accountManager, serviceApi);
    }
}
