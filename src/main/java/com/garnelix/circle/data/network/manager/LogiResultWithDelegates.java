/*
 * Splits a result callback into a separate success delegate and error delegate, and either one may
 * be absent.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

public class LogiResultWithDelegates<T_RES> implements LogiResultCallback<T_RES> {

    /**
     * These fields are package-private, so code in this package can set either delegate after
     * construction.
     */
    SuccessCallback<T_RES> mSuccessDelegate;
    LogiErrorCallback mErrorDelegate;

    public LogiResultWithDelegates(LogiErrorCallback errorCallback) {
        mErrorDelegate = errorCallback;
    }

    @Override
    public void onSuccess(T_RES cloudResult) {
        // Without a success delegate the result is dropped.
        if (mSuccessDelegate != null) {
            mSuccessDelegate.onSuccess(cloudResult);
        }
    }

    @Override
    public boolean onError(LogiError logiError) {
        // Without an error delegate the error is reported as unhandled.
        return mErrorDelegate != null && mErrorDelegate.onError(logiError);
    }

    public LogiResultWithDelegates(SuccessCallback<T_RES> successDelegate) {
        mSuccessDelegate = successDelegate;
    }

    public LogiResultWithDelegates(LogiErrorCallback errorDelegate, SuccessCallback<T_RES> successDelegate) {
        mErrorDelegate = errorDelegate;
        mSuccessDelegate = successDelegate;
    }

    /**
     * Uses one callback for both roles, which compiles because LogiResultCallback is assignable to
     * both SuccessCallback and LogiErrorCallback.
     */
    public LogiResultWithDelegates(LogiResultCallback<T_RES> logiResultCallback) {
        this.mSuccessDelegate = logiResultCallback;
        this.mErrorDelegate = logiResultCallback;
    }
}
