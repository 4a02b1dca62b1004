/*
 * Adapts a Retrofit callback to a LogiErrorCallback. Subclasses decide in success whether a
 * response counts, while failures are turned into LogiError values and handed to the wrapped
 * callback. A retry budget, zero by default, is spent one step per retryable failure, and onRetry
 * is the hook that decides what to do with each one. Errors the callback does not handle are only
 * logged.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;

import logger.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class LogiServiceResponseHandler<T_RES, T_CB extends LogiErrorCallback> implements Callback<T_RES> {

    private final String TAG = LogiServiceResponseHandler.class.getName();

    private T_CB mBaseCallback;
    /**
     * Remaining retries; ifRetry needs this to be above zero.
     */
    private int mRetries = 0;

    public LogiServiceResponseHandler(T_CB callback) {
        mBaseCallback = callback;
    }

    public LogiServiceResponseHandler(T_CB callback, int retries) {
        mBaseCallback = callback;
        mRetries = retries;
    }

    protected T_CB getBaseHandlerCallback() {
        return mBaseCallback;
    }

    private void onFailure(RetrofitError error) {
        Logger.tag(getClass().getSimpleName()).error("Failure, retrofitError:" + error);
        onLogiError(LogiError.getLogiError(error));
    }

    protected boolean ifRetry(RetrofitError retrofitError) {
        // Both the budget and the error kind must allow a retry, so with the default of zero
        // retries nothing is retried.
        return mRetries > 0 && shouldRetry(retrofitError);
    }

    private void onLogiError(LogiError logiError) {
        boolean handled = mBaseCallback.onError(logiError);
        if (!handled) {
            // just log
            Logger.tag(getClass().getSimpleName()).error("No one handled the error: " + logiError);
        }
    }

    /**
     * Tells to handle the failure as newTry of the request.
     *
     * @param error
     * @return true if you wanna handle it as reTry, false means not reTry
     */
    public static boolean shouldRetry(RetrofitError error) {
        // Network and conversion errors, errors without a response, and HTTP 503 are retryable; a
        // 500 that has a response, for example, is not.
        return error.getKind() == RetrofitError.Kind.NETWORK ||
                error.getKind() == RetrofitError.Kind.CONVERSION
                || error.getResponse() == null
                || error.getResponse().getStatus() == 503;
    }


    /**
     * callback for incorrect response code
     */
    protected void incorrectResponseFailure(Response response) {
        Logger.tag(getClass().getSimpleName()).error("Incorrect response code: %s", response);
        onLogiError(LogiError.getLogiError(response));
    }

    @Override
    public void failure(RetrofitError error) {
        if (ifRetry(error)) {
            mRetries--;
            // The default onRetry does not re-send: it clears the remaining retries and reports
            // the failure, so only a subclass that overrides it re-issues the request.
            onRetry(error);
        } else
            onFailure(error);
    }

    @Override
    abstract public void success(T_RES resBody, Response response);

    protected void onRetry(RetrofitError retrofitError) {
        mRetries = 0;
        onFailure(retrofitError);
    }
}
