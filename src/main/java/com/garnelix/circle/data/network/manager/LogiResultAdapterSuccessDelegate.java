package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

/**
 * This class is useful to make adapters on top of other {@link LogiResultCallback} to adapt to async or generify callbacks.
 */
public class LogiResultAdapterSuccessDelegate<T_RES, T_RES_DELEGATED> implements LogiResultCallback<T_RES> {
    private LogiResultCallback<T_RES_DELEGATED> mResDelegate;

    public LogiResultAdapterSuccessDelegate(LogiResultCallback<T_RES_DELEGATED> delegate) {
        mResDelegate = delegate;
    }

    /**
     * This will delegate success to this delegate that you are subclassing.
     */
    public void delegateSuccess(T_RES_DELEGATED result) {
        if (mResDelegate != null) {
            mResDelegate.onSuccess(result);
        }
    }

    @Override
    public void onSuccess(T_RES result) {
        // The incoming result is dropped and the delegate gets null, unless a subclass overrides
        // this and calls delegateSuccess with a converted value.
        delegateSuccess(null);
    }

    @Override
    public boolean onError(LogiError logiError) {
        // With no delegate, the error is reported as unhandled.
        return mResDelegate != null && mResDelegate.onError(logiError);
    }

    protected LogiResultCallback<T_RES_DELEGATED> getDelegate() {
        return mResDelegate;
    }
}
