package n4;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;

/**
 * Alias of the Play services location interface FusedLocationProviderClient, with the members
 * the app's client implements (the listener overloads under their renamed names).
 */
public interface LocationProviderClient {
    Task<Void> removeLocationUpdates(LocationCallback locationCallback);

    Task<Void> removeLocationUpdatesForListener(LocationListener locationListener);

    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Location> getLastLocation();

    Task<Void> requestLocationUpdatesForListener(LocationRequest request, LocationListener locationListener, Looper looper);
}
