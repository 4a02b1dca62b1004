/*
 * Builds GeofenceStatusManager objects from eight a_2 fields, one for each of the manager's
 * constructor arguments. The fields are stored when the factory is created and read through their
 * get only when the factory's own get runs. Each get therefore returns a new manager built from
 * values fetched at that moment. newInstance creates the factory from the same arguments as the
 * constructor.
 */
package app.devices;

import android.content.Context;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.location.LocationManager;

import app.database.AccessoryRepository;
import app.database.DeviceLocationStatusRepository;
import app.database.PendingGeofenceRepository;
import app.notifications.AccessoryNotifier;
import pb.c_2;
import rc.a_2;

/**
 * Nothing is cached, so two get calls return two managers, each with its own handler, task map and
 * location wait list.
 */
public final class GeofenceStatusManagerFactory implements c_2<GeofenceStatusManager> {

    /**
     * Read only inside get; each call to get calls get on every field again.
     */
    private final a_2<Context> contextProvider;
    private final a_2<LocationManager> locationManagerProvider;
    private final a_2<ApplicationPreferences> preferencesProvider;
    private final a_2<DeviceLocationStatusRepository> fenceStoreProvider;
    private final a_2<PendingGeofenceRepository> pendingStatusStoreProvider;
    private final a_2<AccessoryRepository> accessoryStoreProvider;
    private final a_2<AccessoryNotifier> notifierProvider;
    private final a_2<AccountManager> accountManagerProvider;


    /**
     * Arguments are stored as given, and accryStoreProvider fills accessoryStoreProvider. Swapping
     * two arguments of the same kind would pass the wrong values to the manager, since nothing
     * checks them.
     */
    public GeofenceStatusManagerFactory(a_2<Context> contextProvider,
                             a_2<LocationManager> locationManagerProvider,
                             a_2<ApplicationPreferences> preferencesProvider,
                             a_2<DeviceLocationStatusRepository> fenceStoreProvider,
                             a_2<PendingGeofenceRepository> pendingStatusStoreProvider,
                             a_2<AccessoryRepository> accryStoreProvider,
                             a_2<AccessoryNotifier> notifierProvider,
                             a_2<AccountManager> accountManagerProvider
                             ) {
        this.contextProvider = contextProvider;
        this.locationManagerProvider = locationManagerProvider;
        this.preferencesProvider = preferencesProvider;
        this.fenceStoreProvider =fenceStoreProvider;
        this.pendingStatusStoreProvider =pendingStatusStoreProvider;
        this.accessoryStoreProvider =accryStoreProvider;
        this.notifierProvider =notifierProvider;
        this.accountManagerProvider =accountManagerProvider;
    }

    @Override
    public GeofenceStatusManager get() {
        return new GeofenceStatusManager(contextProvider.get(), locationManagerProvider.get(),
                preferencesProvider.get(), fenceStoreProvider.get(),
                pendingStatusStoreProvider.get(), accessoryStoreProvider.get(),
                notifierProvider.get(), accountManagerProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the same arguments in the same order and
     * returning a new factory on every call.
     */
    public static GeofenceStatusManagerFactory newInstance(a_2<Context> contextProvider,
                                                a_2<LocationManager> locationManagerProvider,
                                                a_2<ApplicationPreferences> preferencesProvider,
                                                a_2<DeviceLocationStatusRepository> fenceStoreProvider,
                                                a_2<PendingGeofenceRepository> pendingStatusStoreProvider,
                                                a_2<AccessoryRepository> accryStoreProvider,
                                                a_2<AccessoryNotifier> notifierProvider,
                                                a_2<AccountManager> accountManagerProvider
    ){
        return new GeofenceStatusManagerFactory(contextProvider,locationManagerProvider,
                preferencesProvider,fenceStoreProvider,pendingStatusStoreProvider,accryStoreProvider,notifierProvider,
        accountManagerProvider );
    }
}
