/*
 * Receives callback-style location events from the service and passes each one to its registry's
 * current listener holder as a notifier, so the caller's LocationCallback runs where the holder
 * delivers. Results and availability changes go to the callback, while a removal event unregisters
 * the registry.
 */
package app.location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import n4.LocationCallbackBase;

final class LocationCallbackTransport extends LocationCallbackBase {
    private final ListenerRegistry registry;

    @Override
    public final void onLocationResult(LocationResult locationResult) throws RemoteException {
        // The holder is fetched on each event, so a holder swapped in through registerHolder
        // receives every later event.
        this.registry.getHolder().notifyListener(new LocationResultNotifier(this, locationResult));
    }

    @Override
    public final void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException {
        this.registry.getHolder().notifyListener(new LocationAvailabilityNotifier(this, locationAvailability));
    }

    @Override
    public final void onRemoved() {
        this.registry.getHolder().notifyListener(new ListenerUnregisterNotifier(this));
    }

    LocationCallbackTransport(ListenerRegistry listenerRegistry) {
       this.registry = listenerRegistry;
    }

   final void clearHolder() {
       // Clears whichever holder the registry currently has, which stops delivery to its listener.
       this.registry.getHolder().clear();
    }

    final ListenerRegistry getRegistry() {
       return this.registry;
    }

    /**
     * Returns this so that the holder swap can be chained where the transport is handed over.
     */
    final LocationCallbackTransport registerHolder(ListenerHolder holder) {
       this.registry.setHolder(holder);
        return this;
    }
}
