/*
 * Stateless remote call that casts its arguments to the location service client and completion
 * source, then asks the service to flush locations using a default-built LastLocationRequest; one
 * shared instance serves every call.
 */
package app.location.fused;

import android.os.RemoteException;

import com.google.android.gms.location.LastLocationRequest;

import v4.CompletionSource;

final class FlushLocationsCall implements s3.RemoteCall {
    static final FlushLocationsCall INSTANCE;

    private FlushLocationsCall() {
    }

    /**
     * FusedLocationClient.getLastLocation hands this call to doRead, so taskSource is the
     * completion source behind the task returned there.
     */
    @Override
    public final void accept(Object serviceClient, Object taskSource) throws RemoteException {
       ((LocationServiceClient) serviceClient).flushLocations(new LastLocationRequest.Builder().build(), (CompletionSource) taskSource);
    }
    
    static
    {
        INSTANCE = new FlushLocationsCall();
    }
}
