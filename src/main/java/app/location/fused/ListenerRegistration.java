/*
 * Binds one listener holder to the client and serves as the unregister call for an update
 * registration, with its holder and registered flag guarded by the instance lock. Run as a remote
 * call, it reads the holder's key and the registered flag and clears the holder. It then either
 * completes the task with false when there is no key, or hands the key to its LocationOperation.
 * unregister marks it as unregistered and asks the client to unregister that key.
 */
package app.location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;

import v4.CompletionSource;

final class ListenerRegistration implements s3.RemoteCall, ListenerRegistry {
    private final LocationOperation operation;
    private boolean registered;
    private ListenerHolder holder;
    final FusedLocationClient client;

    @Override
    public final synchronized void setHolder(ListenerHolder holder) {
        // Replacing the holder clears the old one first so that it stops delivering; passing the
        // current holder does nothing.
        ListenerHolder h = this.holder;
        if (h != holder) {
            h.clear();
            this.holder = holder;
        }
    }

    @Override
    public final void accept(Object serviceClient, Object taskSource) throws RemoteException {
       LocationServiceClient client = (LocationServiceClient) serviceClient;
        CompletionSource completer = (CompletionSource) taskSource;
        ListenerHolder.ListenerKey key;
        boolean wasRegistered;
        // Key, flag and clear are taken together under the lock so that setHolder or unregister
        // cannot interleave; the service call then runs outside the lock.
        synchronized (this) {
            key = this.holder.getListenerKey();
            wasRegistered = this.registered;
            this.holder.clear();
        }
        // With no key there is no listener to act on, so the task completes with FALSE without
        // contacting the service.
        if (key == null) {
            completer.setResult(Boolean.FALSE);
        } else {
            operation.execute(client, key, wasRegistered, completer);
        }
    }

    @Override
    public final void unregister() {
        ListenerHolder.ListenerKey key;
        synchronized (this) {
            // The flag drops before the key is read, so an accept that runs afterwards passes
            // false for wasRegistered.
            this.registered = false;
            key = this.holder.getListenerKey();
        }
        if (key != null) {
            this.client.doUnregisterEventListener(key, 2441);
        }
    }

    ListenerRegistration(FusedLocationClient fusedLocationClient, ListenerHolder holder, LocationOperation locationOperation) {
       this.client = fusedLocationClient;
        this.registered = true;
        this.holder = holder;
        this.operation = locationOperation;
    }

    @Override
    public final synchronized ListenerHolder getHolder() {
        return this.holder;
    }
}
