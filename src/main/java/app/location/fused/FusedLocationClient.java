/*
 * Client for the fused location service, built on GoogleApi with the API defined in its static
 * block. Listener-style and callback-style update requests each wrap the caller's object in a
 * ListenerHolder bound to a Looper. They then build a ListenerRegistration plus a register call
 * (UpdateLocationCall or ResumeLocationCall) carrying that registration and the request, and
 * bundle them into RegistrationMethods keyed by the holder. Removal rebuilds the listener key from
 * the same object and type simple name used at registration, so a listener must be removed through
 * the method matching how it was added. The last-location read runs FlushLocationsCall through
 * doRead.
 */
package app.location.fused;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import n4.LocationProviderClient;

import u3.Checks;

import com.google.android.gms.tasks.Task;

public final class FusedLocationClient extends GoogleApi implements LocationProviderClient {
    public static final Api API;
    /**
     * Identifies this API's client connection; it is passed to the Api constructor together with
     * the builder.
     */
    static final Api.ClientKey CLIENT_KEY;
    private static final Object lock;

    public FusedLocationClient(Activity activity) {
        super(activity, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * The same ListenerRegistration is given to the register call and used as the unregister call.
     * When the listener is unregistered, its accept runs LocationServiceClient::handleUpdates with
     * the listener key.
     */
    private final Task requestLocationUpdatesInternal(LocationRequest request, ListenerHolder holder) {
        ListenerRegistration registration = new ListenerRegistration(this, holder, LocationServiceClient::handleUpdates);
        UpdateLocationCall call = new UpdateLocationCall(registration, request);
        return doRegisterEventListener(RegistrationMethods.builder().register(call).unregister(registration).withHolder(holder).setMethodKey(2435).build());
    }

    /**
     * Mirrors the listener path, but routes through LocationServiceClient::handleCallbackUpdates
     * and registers with ResumeLocationCall under its own method key.
     */
    private final Task requestLocationUpdatesCallbackInternal(LocationRequest request, ListenerHolder holder) {
        ListenerRegistration registration = new ListenerRegistration(this, holder, LocationServiceClient::handleCallbackUpdates);
        ResumeLocationCall call = new ResumeLocationCall(registration, request);
        return doRegisterEventListener(RegistrationMethods.builder().register(call).unregister(registration).withHolder(holder).setMethodKey(2436).build());
    }

    @Override
    public final Task<Void> removeLocationUpdates(LocationCallback locationCallback) {
        // The key is built from the callback and the LocationCallback simple name, matching the
        // holder created in requestLocationUpdates. The continuation runs inline via Runnable::run
        // and discards the outcome, so the returned task yields null.
        return doUnregisterEventListener(ListenerHolders.createListenerKey(locationCallback, LocationCallback.class.getSimpleName()), 2418).continueWith(Runnable::run, RemoveListenerContinuation.INSTANCE);
    }

    @Override
    public final Task<Void> removeLocationUpdatesForListener(LocationListener locationListener) {
        // Uses the LocationListener simple name, so it finds only listeners added through
        // requestLocationUpdatesForListener.
        return doUnregisterEventListener(ListenerHolders.createListenerKey(locationListener, LocationListener.class.getSimpleName()), 2418).continueWith(Runnable::run, RemoveCallbackContinuation.INSTANCE);
    }

    @Override
    public final Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // With no looper given, the calling thread's looper is used. On a thread without one,
        // Looper.myLooper() returns null, and the check is made with the message "invalid null
        // looper".
        if (looper == null) {
            looper = Looper.myLooper();
            Checks.checkNotNull(looper, "invalid null looper");
        }
        return requestLocationUpdatesCallbackInternal(request, ListenerHolders.createListenerHolder(callback, looper, LocationCallback.class.getSimpleName()));
    }

    @Override
    public final Task<Location> getLastLocation() {
        // A read call rather than a registration: FlushLocationsCall runs once against the
        // service, and no listener is kept.
        return doRead(TaskApiCall.builder().run(FlushLocationsCall.INSTANCE).setMethodKey(2414).build());
    }

    @Override
    public final Task<Void> requestLocationUpdatesForListener(LocationRequest request, LocationListener locationListener, Looper looper) {
        // Same looper fallback as requestLocationUpdates, applied before the LocationListener is
        // wrapped in its holder.
        if (looper == null) {
            looper = Looper.myLooper();
            Checks.checkNotNull(looper, "invalid null looper");
        }
        return requestLocationUpdatesInternal(request, ListenerHolders.createListenerHolder(locationListener, looper, LocationListener.class.getSimpleName()));
    }

    public FusedLocationClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    protected final String getApiFallbackAttributionTag(Context context) {
        return null;
    }

    static
    {
        // CLIENT_KEY is created before API because the Api constructor receives it. Several
        // classes in this package read API so that this initializer is guaranteed to have run.
        CLIENT_KEY = new Api.ClientKey();
        API = new Api("LocationServices.API", new FusedLocationClientBuilder(), CLIENT_KEY);
        lock = new Object();
    }
}
