/*
 * Pairs a task completion source with a removal hook. A status reply completes the task empty or
 * with an API exception, depending on the status, and performRemove calls the listener's
 * onRemoval.
 */
package app.location.fused;

import android.os.RemoteException;

import n4.RemovalCallback;

import s3.TaskResults;

import v4.CompletionSource;

final class RemoveListenerCallback extends RemoveCallbackBase {
    final CompletionSource taskSource;
    final RemovalCallback listener;

    RemoveListenerCallback(CompletionSource taskSource, RemovalCallback listener) {
        this.taskSource = taskSource;
        this.listener = listener;
    }

    @Override
    public final void onStatusResult(RemoveResult removeResult) {
        TaskResults.setEmptyResultOrApiException(removeResult.getStatus(), taskSource);
    }

    @Override
    public final void performRemove() throws RemoteException {
        listener.onRemoval();
    }
}
