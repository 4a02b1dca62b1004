/*
 * Register step for callback-style updates. Given the service client and completion source, it
 * asks the service to start callback updates for the stored registration and request.
 * FusedLocationClient pairs it with the same registration as the unregister step.
 */
package app.location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;

import v4.CompletionSource;

final class ResumeLocationCall implements s3.RemoteCall {
    private final ListenerRegistration registration;
    private final LocationRequest request;

    @Override
    public final void accept(Object serviceClient, Object taskSource) throws RemoteException {
        CompletionSource completer = (CompletionSource) taskSource;
        // Reads the API constant, which initializes FusedLocationClient.
        Api api = FusedLocationClient.API;
       ((LocationServiceClient) serviceClient).requestLocationUpdatesCallback(registration, request, completer);
    }

    /**
     * The registration is shared with the unregister side, so both steps act on one holder and one
     * registered flag.
     */
    ResumeLocationCall(ListenerRegistration listenerRegistration, LocationRequest locationRequest) {
        this.registration = listenerRegistration;
        this.request = locationRequest;
    }
}
