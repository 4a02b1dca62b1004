/*
 * Shared stateless continuation applied after unregistering a LocationCallback. It ignores the
 * finished task, so the returned task yields null whatever the unregister outcome.
 */
package app.location.fused;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class RemoveListenerContinuation implements Continuation {
    static final RemoveListenerContinuation INSTANCE;

    private RemoveListenerContinuation() {
    }

    @Override
    public final Object then(Task task) {
        // Reads the API constant, which initializes FusedLocationClient.
        Api api = FusedLocationClient.API;
        return null;
    }
    
    static
    {
        INSTANCE = new RemoveListenerContinuation();
    }
}
