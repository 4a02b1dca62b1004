/*
 * Fetches one location fix from the fused location provider and hands it to a consumer.
 * requestLocation drops any earlier request, subscribes a fresh callback and arms a ten-minute
 * timeout on the handler. The first availability loss, location result or timeout goes through
 * finishUpdates, which unsubscribes and reports either the location or null. activeCallback is the
 * shared state that tells the current request apart from replaced ones.
 */
package app.messaging;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import logging.Logger2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

public class LocationUpdater {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    Handler handler = new Handler();
    boolean executing = false;
    private FusedLocationProviderClient activeClient;
    private LocationCallback activeCallback;

    public void requestLocation(Context context, LocationConsumer locationConsumer) {
        ke.Logger2.tag(LocationUpdater.class.getSimpleName()).i("LocationUpdateTask execute, isExecuted " + executing);

        executing = true;
        // Clears the previous request's pending timeout and unsubscribes its callback, so only one
        // request is live.
        handler.removeCallbacksAndMessages(null);
        if (activeCallback != null)
            activeClient.removeLocationUpdates(activeCallback);
        FusedLocationProviderClient client =
                LocationServices.getFusedLocationProviderClient(context);
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                boolean isNotAvailable = !locationAvailability.isLocationAvailable();
                ke.Logger2.tag(LocationUpdater.class.getSimpleName()).i("onLocationAvailability, isNotAvailable " + isNotAvailable);
                if (isNotAvailable)
                    finishUpdates(client, this, locationConsumer, null);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                ke.Logger2.tag(LocationUpdater.class.getSimpleName()).i("LocationUpdateTask onLocationResult");
                Location location = null;
                // An empty result reports null.
                if (!locationResult.getLocations().isEmpty())
                    location = locationResult.getLastLocation();
                finishUpdates(client, this, locationConsumer, location);
            }
        };
        // The interval passed to the Builder is replaced by setIntervalMillis, so fixes are
        // requested every 1000 ms and accepted as often as every 100 ms.
        LocationRequest request =
                new LocationRequest.Builder(100L)
                        .setIntervalMillis(1000L)
                        .setMinUpdateIntervalMillis(100L)
                        .build();
        activeClient = client;
        activeCallback = callback;
        client.requestLocationUpdates(request, callback, null);

        // 10 * 60 * 1000 ms is 600000 ms, or ten minutes.
        handler.postDelayed(() -> {
            onTimeout(client, callback, locationConsumer);
        }, 10 * 60 * 1000L);
    }

    private void onTimeout(FusedLocationProviderClient client, LocationCallback callback, LocationConsumer locationConsumer) {
        // Reports nothing if the request has already finished.
        if (isExecuting()) {
            Logger2.tag(LocationUpdater.class.getSimpleName()).i("Finished location updating by timeout");
            finishUpdates(client, callback, locationConsumer, null);
        }
    }

    private void finishUpdates(FusedLocationProviderClient client, LocationCallback callback, LocationConsumer locationConsumer, Location location) {
        // A callback that a later requestLocation replaced only unsubscribes, so the consumer
        // hears from the current request alone.
        if (callback != activeCallback) {
            client.removeLocationUpdates(callback);
            return;
        }
        // State is reset and the timeout removed before the consumer runs, so a new
        // requestLocation from inside onLocation starts from a clean slate.
        activeCallback = null;
        handler.removeCallbacksAndMessages(null);
        client.removeLocationUpdates(callback);
        executing = false;
        locationConsumer.onLocation(location);
    }

    public boolean isExecuting() {
        return executing;
    }

    public interface LocationConsumer {
        void onLocation(Location location);
    }
}
