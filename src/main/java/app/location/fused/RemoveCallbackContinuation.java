/*
 * Shared stateless continuation applied after unregistering a LocationListener. It ignores the
 * finished task, so the resulting task yields null whatever the unregister outcome.
 */
package app.location.fused;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class RemoveCallbackContinuation implements Continuation {
    static final RemoveCallbackContinuation INSTANCE = new RemoveCallbackContinuation();

    private RemoveCallbackContinuation() {
    }

    @Override
    public final Object then(Task task) {
        // Reads the API constant, which initializes FusedLocationClient.
        Api api = FusedLocationClient.API;
        return null;
    }
}
