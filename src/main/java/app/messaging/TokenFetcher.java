package app.messaging;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

/**
 * Fetches the Firebase Cloud Messaging registration token and retries once. A failed or cancelled
 * fetch on attempt 1 starts attempt 2, and a failure there delivers null to the callback.
 */
public class TokenFetcher {

    private static final Integer MAX_ATTEMPTS = 2;

    public void getToken(TokenCallback tokenCallback) {
        ke.Logger2.tag(TokenFetcher.class.getSimpleName()).i("getToken task");
        requestToken(1, tokenCallback);
    }

    private void requestToken(int attempt, TokenCallback callback) {
        ke.Logger2.tag(TokenFetcher.class.getSimpleName()).i("execute, attempt " + attempt);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.getToken()
                .addOnCompleteListener(task -> {
                    // Cancelled tasks are left to the cancel listener, so a cancellation triggers
                    // one retry, not two.
                    if (task.isCanceled()) {
                        return;
                    }
                    onTaskComplete(attempt, callback, task);
                }).addOnCanceledListener(() -> {
                    retryAfterDelay(attempt, callback);
                });
    }

    private void onTaskComplete(int attempt, TokenCallback callback, Task<String> task) {
        if (!task.isSuccessful()) {
            ke.Logger2.tag(TokenFetcher.class.getSimpleName()).e(task.getException(), "Fetching FCM registration token failed");
            handleFailure(attempt, callback);
            return;
        }
        callback.onToken(task.getResult());
    }

    /**
     * Sends a cancellation down the same retry path as a failure.
     */
    private void retryAfterDelay(int attempt, TokenCallback callback) {
        handleFailure(attempt, callback);
    }

    private void handleFailure(int attempt, TokenCallback callback) {
        ke.Logger2.tag(TokenFetcher.class.getSimpleName()).i("handleFailure, attempt " + attempt);
        // With MAX_ATTEMPTS at 2, attempt 1 retries as attempt 2 and attempt 2 gives up, so at
        // most two fetches run before the callback receives null.
        if (attempt < MAX_ATTEMPTS) {
            requestToken(attempt + 1, callback);
        } else {
            callback.onToken(null);
        }
    }

    public interface TokenCallback {
        void onToken(String token);
    }
}
