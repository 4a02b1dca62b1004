/*
 * Gives subclasses a single in-flight request guarded by a started flag. cancelRequest cancels
 * whatever is pending, marks the object started and calls start, which builds the request through
 * createRequest. Success goes through notifySuccess to the listener and then finish, which cancels
 * and drops the request, clears the flag and runs onDestroy via onCleanup. Errors are passed to
 * the same listener.
 */
package app.accessory.ui;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public abstract class BaseCancelableRequest<T> implements LogiErrorCallback {
    protected CancelableRequest request;
    private boolean isStarted;

    public void reset() {
        cancelPending();
        onCleanup();
    }

    public void cancelRequest() {
        cancelPending();
        //cancelPending() may reset the state of isStarted,
        //that's why start request must be the last operation
        //here
        isStarted = true;
        start();
    }

    @Override
    public boolean onError(LogiError logiError) {
        // With no listener the error is reported as unhandled by returning false, so a subclass
        // override can fall back to its own handling.
        if (getListener() == null) {
            ke.a_2.e(getClass().getSimpleName()).c("Request failed but listener is null!");
            return false;
        }

        return getListener().onError(logiError);
    }

    protected void finish() {
        cancelPending();
        onCleanup();
    }

    protected void notifySuccess(T response) {
        if (getListener() == null) {
            ke.a_2.e(getClass().getSimpleName()).c("Request finished successfully but listener is null!");
            return;
        }

        getListener().onSuccess(response);
        finish();
    }

    protected boolean start() {
        // The flag is set only by cancelRequest, so a direct call while not started returns false
        // and builds nothing.
        if (!isStarted()) {
            ke.a_2.e(getClass().getSimpleName()).c("You should call execute() instead of onStart()!");
            return false;
        }

        request = createRequest();
        return true;
    }

    protected abstract CancelableRequest createRequest();

    protected abstract LogiResultCallback<T> getListener();

    protected abstract void onDestroy();

    protected void cancelPending() {
        if (request != null) {
            request.cancel();
            request = null;
        }

        isStarted = false;
    }

    protected boolean isStarted() {
        return isStarted;
    }

    protected void onCleanup() {
        onDestroy();
    }
}
