/*
 * Forwards results to the wrapped callback only while the referenced object has not been garbage
 * collected; any object type can serve as the reference.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.lang.ref.WeakReference;

public class LogiResultDecoratorWeakReference<T_RES, T> implements LogiResultCallback<T_RES> {

    private LogiResultCallback<T_RES> mDelegate;
    private WeakReference<T> mWeakReference;

    public LogiResultDecoratorWeakReference(T reference, LogiResultCallback<T_RES> delegate) {
        mDelegate = delegate;
        mWeakReference = new WeakReference<>(reference);
    }

    @Override
    public void onSuccess(T_RES t_res) {
        if (mWeakReference.get() != null) {
            mDelegate.onSuccess(t_res);
        }
    }

    @Override
    public boolean onError(LogiError logiError) {
        // Once the referent is cleared, errors are reported as unhandled and successes are
        // dropped.
        return mWeakReference.get() != null && mDelegate.onError(logiError);
    }
}
