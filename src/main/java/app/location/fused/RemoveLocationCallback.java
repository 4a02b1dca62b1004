/*
 * Completes a task from a removal status reply by passing the status, the stored target and the
 * completion source to TaskResults. performRemove does nothing here.
 */
package app.location.fused;

import s3.TaskResults;

import v4.CompletionSource;

final class RemoveLocationCallback extends RemoveCallbackBase {
    final Object target;
    final CompletionSource taskSource;

    RemoveLocationCallback(Object target, CompletionSource taskSource) {
        this.target = target;
        this.taskSource = taskSource;
    }

    @Override
    public final void onStatusResult(RemoveResult removeResult) {
        TaskResults.setResultOrApiException(removeResult.getStatus(), target, taskSource);
    }

    @Override
    public final void performRemove() {
    }
}
