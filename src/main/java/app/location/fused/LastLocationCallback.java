/*
 * Receives the service's single-location reply and completes the pending task through TaskResults
 * with the status, the location and the stored completion source.
 */
package app.location.fused;

import android.location.Location;

import com.google.android.gms.common.api.Status;

import s3.TaskResults;

import v4.CompletionSource;

final class LastLocationCallback extends LocationResultBase {
    final CompletionSource completer;

    LastLocationCallback(CompletionSource completer) {
        this.completer = completer;
    }

    @Override
    public final void onLocation(Status status, Location location) {
        TaskResults.setResultOrApiException(status, location, completer);
    }
}
