package n4;

import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/**
 * Stands in for the Play services location callback binder stub (an internal, obfuscated class
 * of play-services-location that has no public name): the service side reports results,
 * availability changes and the removal of a callback through it.
 */
public abstract class LocationCallbackBase {
    public abstract void onLocationResult(LocationResult locationResult) throws RemoteException;

    public abstract void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException;

    public abstract void onRemoved() throws RemoteException;
}
