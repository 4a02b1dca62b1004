/*
 * Replaces Google Play services under Robolectric: shadows answer the availability check, the
 * geocoder and LocationServices, and the location clients are dynamic proxies built for each call.
 * Geofences added through GeofencingClient land in one static map, and removals through it or
 * through the GoogleApiClient geofencing API delete from that same map. The fused location client
 * and the settings check both read the phone's LocationManager, so phoneAt feeds them both. The
 * geofence map and the down flag are static and outlive a test, so reset must run between tests.
 */
package com.garnelix.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The phone's Google Play services, which Robolectric's phone has not: a plain stand-in over the served
 * library's classes, registered for every test in robolectric.properties. Play services are there and up
 * to date (a client cannot connect while a test has them down); the fused location provider gives the fixes of the phone's LocationManager; the geofencing
 * client keeps the geofences registered with it (see {@link #geofences()}); the location settings
 * check answers from the LocationManager; the geocoder answers a point with an address.
 */
public final class PlayServices {
    /**
     * Insertion-ordered by request id; each value is {Geofence, PendingIntent}, and every access
     * holds the map's lock.
     */
    private static final Map<String, Object[]> geofences = new LinkedHashMap<>();
    /**
     * Volatile so a change made on the test thread is seen by a connect running on another thread.
     */
    private static volatile boolean down;

    private PlayServices() {
    }

    /** The geofences registered now, by request id. */
    public static Map<String, Geofence> geofences() {
        // The copy is built under the lock, so callers can iterate it freely and later
        // registrations leave it unchanged.
        Map<String, Geofence> map = new LinkedHashMap<>();
        synchronized (geofences) {
            for (Map.Entry<String, Object[]> entry : geofences.entrySet()) {
                map.put(entry.getKey(), (Geofence) entry.getValue()[0]);
            }
        }
        return map;
    }

    /** The phone is at the place: its LocationManager has location on and this fix. */
    public static void phoneAt(double latitude, double longitude) {
        // Location and GPS are switched on because the settings check fails unless both are on.
        ShadowLocationManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Both clocks are set, so code judging a fix's age by wall time or by elapsed realtime
        // sees a fresh one.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix becomes the last known GPS location and goes to listeners already registered,
        // fused client callbacks among them.
        manager.simulateLocation(fix);
    }

    /** Play services stop answering a client's connect (down) or answer again. */
    public static void setDown(boolean isDown) {
        // Only blockingConnect reads this flag; connect and reconnect connect regardless.
        down = isDown;
    }

    /**
     * Fused location listeners are held per client and are not touched here.
     */
    public static void reset() {
        down = false;
        synchronized (geofences) {
            geofences.clear();
        }
    }

    private static void register(GeofencingRequest request, PendingIntent intent) {
        synchronized (geofences) {
            // Re-adding a request id replaces the old fence and its PendingIntent, and the entry
            // keeps its first position.
            for (Geofence fence : request.getGeofences()) {
                geofences.put(fence.getRequestId(), new Object[]{fence, intent});
            }
        }
    }

    /**
     * Callers pass exactly one of the two: an intent drops every fence registered with an equal
     * PendingIntent, otherwise the listed ids are dropped and ids not present are ignored.
     */
    private static void remove(PendingIntent intent, List<String> ids) {
        synchronized (geofences) {
            for (Iterator<Map.Entry<String, Object[]>> i = geofences.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<String, Object[]> entry = i.next();
                if (intent != null ? intent.equals(entry.getValue()[1]) : ids.contains(entry.getKey())) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the scan.
                    i.remove();
                }
            }
        }
    }

    /** Play services are installed and up to date. */
    @Implements(value = GoogleApiAvailabilityLight.class, isInAndroidSdk = false)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Success whatever the context, so the app's availability check always passes.
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            // The required minimum version is ignored.
            return ConnectionResult.SUCCESS;
        }
    }

    /** The phone's geocoder, which Play services back on a phone, names each point with an address. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // maxResults is ignored and one address is always returned.
            Address address = new Address(Locale.getDefault());
            // Formatted in Locale.US so the decimal mark is a point; for example 52.520008,
            // 13.404954 gives "52.52001, 13.40495".
            address.setAddressLine(0, String.format(Locale.US, "%.5f, %.5f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    /** The clients of LocationServices. */
    @Implements(value = LocationServices.class, isInAndroidSdk = false)
    public static class Locations {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // Each call builds a new proxy with its own listener map, so updates must be removed
            // through the same client that requested them.
            return fused(context);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return fused(activity);
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            // Geofencing needs no context, because every client shares the static map.
            return geofencing();
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Activity activity) {
            return geofencing();
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            // The check reads the LocationManager of this context at the time it is called, not
            // when the client was made.
            return settings(context);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Activity activity) {
            return settings(activity);
        }
    }

    /** The geofencing API of a GoogleApiClient (LocationServices.GeofencingApi). */
    @Implements(className = "com.google.android.gms.internal.location.zzbv", isInAndroidSdk = false)
    public static class GeofencingApi {
        @Implementation
        protected PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
            // The client is not consulted, so removal succeeds even when it is not connected.
            remove(intent, null);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> ids) {
            // Removes by request id and reports success at once.
            remove(null, ids);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** A GoogleApiClient connects at once. */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class ClientBuilder {
        @Implementation
        protected GoogleApiClient build() {
            // The builder's APIs, scopes and listeners are ignored; every build gives a new
            // unconnected Client.
            return new Client();
        }
    }

    private static GeofencingClient geofencing() {
        // The handler switches on the method name, so any other call, toString or hashCode on the
        // proxy included, throws UnsupportedOperationException.
        return (GeofencingClient) Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[]{GeofencingClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addGeofences":
                            // Expects the (GeofencingRequest, PendingIntent) form; the returned
                            // task is already complete.
                            register((GeofencingRequest) args[0], (PendingIntent) args[1]);
                            return Tasks.forResult(null);
                        case "removeGeofences":
                            // The overload is told apart by the type of its argument, a
                            // PendingIntent or a list of ids.
                            if (args[0] instanceof PendingIntent) {
                                remove((PendingIntent) args[0], null);
                            } else {
                                remove(null, (List<String>) args[0]);
                            }
                            return Tasks.forResult(null);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** Location is usable when the phone's LocationManager has it on. */
    private static SettingsClient settings(Context context) {
        return (SettingsClient) Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[]{SettingsClient.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("checkLocationSettings")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    LocationManager manager = context.getSystemService(LocationManager.class);
                    boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // Location off or GPS off fails the task with SETTINGS_CHANGE_UNAVAILABLE; the
                    // network provider only changes the reported states.
                    if (!manager.isLocationEnabled() || !gps) {
                        return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
                    }
                    // GPS is reported usable and present, network usable and present as its
                    // provider is enabled, and BLE absent.
                    LocationSettingsStates states = new LocationSettingsStates(true, network, false, true, network, false);
                    return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
                });
    }

    /**
     * Location updates are the fixes of the phone's LocationManager (its last known one first), handed to
     * the callback on the given looper or the caller's.
     */
    private static FusedLocationProviderClient fused(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        // Maps each callback to the listener made for it, so removeLocationUpdates can find that
        // listener.
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    // Only the (LocationRequest, LocationCallback, Looper) form is handled; a null
                    // looper means the calling thread's.
                    if (method.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) args[1];
                        Looper looper = args[2] != null ? (Looper) args[2] : Looper.myLooper();
                        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                        listeners.put(callback, listener);
                        // The request's interval becomes the minimum time between fixes and the
                        // minimum distance is zero, so every simulated fix is delivered.
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ((LocationRequest) args[0]).getIntervalMillis(), 0, listener, looper);
                        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (last != null) {
                            // Posted rather than delivered inline, so the callback runs on its
                            // looper after the request has returned.
                            new Handler(looper).post(() -> {
                                // Skips the last known fix when the callback was removed before
                                // the post ran.
                                if (listeners.containsKey(callback)) {
                                    listener.onLocationChanged(last);
                                }
                            });
                        }
                        return Tasks.forResult(null);
                    }
                    if (method.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) {
                            manager.removeUpdates(listener);
                        }
                        // Removing a callback never registered still succeeds.
                        return Tasks.forResult(null);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /** A client connected to Play services from its first connect. */
    private static final class Client extends GoogleApiClient {
        /**
         * False until a connect; only connect, reconnect and a blockingConnect made while Play
         * services are up set it true.
         */
        private boolean connected;

        @Override
        public ConnectionResult blockingConnect() {
            connected = !down;
            // While down, the result is SERVICE_DISABLED and the client stays unconnected;
            // otherwise SUCCESS.
            return new ConnectionResult(down ? ConnectionResult.SERVICE_DISABLED : ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            // The timeout is ignored, because the connect finishes at once.
            return blockingConnect();
        }

        @Override
        public void connect() {
            // Connects at once and never calls connection callbacks.
            connected = true;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            connected = true;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Never true, since every connect finishes before it returns.
            return false;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            // Any API counts as connected whenever the client is.
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            // SUCCESS even while Play services are down or the client is not connected.
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            // Completes at once and leaves the connected state unchanged.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        /**
         * Callbacks are not kept, so onConnected is never called and the check below reports
         * false.
         */
        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
            return false;
        }

        /**
         * Failure listeners are not kept either, and none is ever called.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }
    }
}
