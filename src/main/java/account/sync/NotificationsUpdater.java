/*
 * Sends a list of notification configurations for a device, one at a time, through the
 * notifications repository. update logs the count and completes at once for an empty list.
 * Otherwise it starts a callback chain over the request's own list. Each item is marked with the
 * latest revision and sent, and its success removes it from the list and moves on. When the last
 * send succeeds, the completion callback fires. A failed send removes the stored configuration of
 * every item still in the list, reports the account and the failing accessory, and ends the chain.
 */
package account.sync;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.Iterator;
import java.util.List;

import app.devices.NotificationsRepository;
import logging.Logger2;

public final class NotificationsUpdater extends RequestHandler<NotificationsUpdater.NotificationsUpdateRequest> {

    private NotificationsRepository notificationsRepository;

    public NotificationsUpdater(NotificationsRepository notificationsRepository) {
        this.notificationsRepository = notificationsRepository;
    }

    /**
     * Example: for [A, B, C], if A succeeds and B fails, the list here is [B, C], so the
     * configurations for B and C are removed and B is reported.
     */
    private boolean onUpdateFailure(List<NotificationsConfiguration> toUpdate,
                                    NotificationsFailureCallback errorCallback, String accountId,
                                    NotificationsConfiguration item, LogiError error) {
        removeAccessories(toUpdate);
        errorCallback.accept(accountId, item.getAccessoryId());
        return true;
    }

    /**
     * Removal is by accessory id through the repository; the chain's iterator is not touched, so
     * no further items are sent.
     */
    private void removeAccessories(List<NotificationsConfiguration> toUpdate) {
        for (NotificationsConfiguration item : toUpdate) {
            notificationsRepository.removeConfiguration(item.getAccessoryId());
        }
    }

    private void updateNext(List<NotificationsConfiguration> toUpdate, String accountId,
                            String deviceId, Iterator<NotificationsConfiguration> iterator,
                            SuccessCallback<Void> callback, NotificationsFailureCallback errorCallback) {
        if (iterator.hasNext()) {
            NotificationsConfiguration item = iterator.next();
            LogiErrorCallback notificationsError = error -> onUpdateFailure(toUpdate,
                    errorCallback, accountId, item, error);
            // The revision is set on the caller's object before sending, so it stays changed even
            // if the send fails.
            item.setLatestRevision();
            // The shared success callback is passed straight through, so the repository's success
            // is what advances the chain.
            notificationsRepository.sendConfiguration(deviceId, item,
                    callback, notificationsError);
        } else {
            callback.onSuccess(null);
        }
    }

    protected void update(final NotificationsUpdateRequest request) {
        // The list is modified in place as items succeed, so it must support Iterator.remove; an
        // unmodifiable list would throw on the first success, and callers see their list shrink.
        List<NotificationsConfiguration> toUpdate = request.toUpdate;
        String accountId = request.accountId;
        String deviceId = request.deviceId;
        NotificationsCompletionCallback completionCallback = request.completionCallback;
        NotificationsFailureCallback errorCallback = request.failureCallback;

        Logger2
                .tag(NotificationsUpdater.class.getCanonicalName())
                .i("updateNotifications, forUpdate.size() =%s", toUpdate.size());

        // An empty list completes without logging anything beyond the count and without touching
        // the repository.
        if (toUpdate.isEmpty()) {
            completionCallback.complete();
            return;
        }

        final Iterator<NotificationsConfiguration> iterator = toUpdate.iterator();
        // Sent configurations are removed from the list, so only unsent ones remain on failure.
        SuccessCallback<Void> callback = new SuccessCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Removes the item that updateNext fetched with next; this is valid because each
                // success follows exactly one call to next.
                iterator.remove();
                if (iterator.hasNext()) {
                    updateNext(toUpdate, accountId, deviceId, iterator, this, errorCallback);
                } else {
                    completionCallback.complete();
                }
            }
        };
        updateNext(toUpdate, accountId, deviceId, iterator, callback, errorCallback);
    }

    public interface NotificationsFailureCallback {
        void accept(String accountId, String accessoryId);
    }

    public interface NotificationsCompletionCallback {
        void complete();
    }

    static class NotificationsUpdateRequest extends SyncRequest {

        List<NotificationsConfiguration> toUpdate;
        String accountId;
        String deviceId;
        NotificationsFailureCallback failureCallback;
        NotificationsCompletionCallback completionCallback;

        NotificationsUpdateRequest(List<NotificationsConfiguration> toUpdate,
                                   String accountId, String deviceId,
                                   NotificationsFailureCallback failureCallback,
                                   NotificationsCompletionCallback completionCallback) {
            this.toUpdate = toUpdate;
            this.accountId = accountId;
            this.deviceId = deviceId;
            this.failureCallback = failureCallback;
            this.completionCallback = completionCallback;
        }
    }

}
