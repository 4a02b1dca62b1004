/*
 * Builds network-facing objects: each service API comes from a RestAdapterFactory adapter.
 * SnapshotLoader is assembled from injected parts plus the application's cache manager. The APIs
 * take no inputs, so their factories keep shared instances, while the loader's factory supplies
 * four dependencies.
 */
package app.di;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accessory.AccessoryServiceApi;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.AccountServiceApi;
import com.garnelix.circle.data.network.accounting.EmailServiceApi;
import com.garnelix.circle.data.network.location.LocationServiceApi;

import app.media.SnapshotFileStore;
import app.media.SnapshotLoader;
import app.notifications.AreaResolver;

abstract class NetworkModule {

    static SnapshotLoader provideSession(Context context,
                                         AccountManager accountManager,
                                         ApplicationPreferences preferences,
                                         SnapshotFileStore appStorage) {
        // The cache manager is fetched from CircleClientApplication.getInstance() at call time
        // rather than injected, so the application instance must already exist; a new AreaResolver
        // is built for each loader.
        return new SnapshotLoader(context, accountManager,
                preferences, CircleClientApplication.getInstance().getCacheManager(),
                new AreaResolver(), appStorage);
    }


    static LocationServiceApi provideLocationServiceApi() {
        // Unlike the other APIs, this one comes from createAccountServiceAdaper instead of
        // RestAdapterFactory.create().
        return RestAdapterFactory.createAccountServiceAdaper().create(LocationServiceApi.class);
    }

    static AccessoryServiceApi provideAccessoryServiceApi() {
        return RestAdapterFactory.create().create(AccessoryServiceApi.class);
    }

    static AccountServiceApi provideAccountServiceApi() {
        return RestAdapterFactory.create().create(AccountServiceApi.class);
    }

    static EmailServiceApi provideEmailServiceApi() {
        return RestAdapterFactory.create().create(EmailServiceApi.class);
    }
}
