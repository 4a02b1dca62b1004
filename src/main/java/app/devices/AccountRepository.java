/*
 * Wraps AccountManager to delete the account's authorization with a bounded number of attempts, to
 * read the account id and to log out; a successful deletion also logs out.
 */
package app.devices;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

public class AccountRepository {
    AccountManager accountManager;

    public AccountRepository(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Attempts are counted from 1, so maxRetry is the total number of calls: 3 allows up to three
     * calls, while 0 or 1 still makes exactly one.
     */
    public void deleteAuthorization(final SuccessCallback callback, final LogiErrorCallback errCallback, final int maxRetry) {
        deleteAuthorizationWithRetry(callback, errCallback, 1, maxRetry);
    }

    private void deleteAuthorizationWithRetry(final SuccessCallback callback, final LogiErrorCallback errCallback, final int attempt, final int maxAttempts) {
        accountManager.deleteAuthorization(new LogiResultCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                // Logout runs before the success callback, so the callback already sees the
                // logged-out state.
                logout();
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public boolean onError(LogiError error) {
                // Example with maxAttempts 3: failures on attempts 1 and 2 retry, and a failure on
                // attempt 3 reaches the error callback.
                if (attempt < maxAttempts) {
                    deleteAuthorizationWithRetry(callback, errCallback, attempt + 1, maxAttempts);
                    return true;
                }
                // With no error callback the final failure returns false.
                return errCallback != null && errCallback.onError(error);
            }
        });
    }

    public String getAccountId() {
        return accountManager.getAccountID();
    }

    public void logout() {
        accountManager.logout();
    }
}
