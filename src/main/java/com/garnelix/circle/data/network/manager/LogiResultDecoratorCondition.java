/*
 * Forwards results to the wrapped callback only while the given condition allows it, and asks the
 * condition afresh on every call.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class LogiResultDecoratorCondition<T_RES> implements LogiResultCallback<T_RES> {


    private LogiResultCallback<T_RES> mDelegate;
    private AllowCondition mCondition;

    public LogiResultDecoratorCondition(AllowCondition condition, LogiResultCallback<T_RES> delegate) {
        mDelegate = delegate;
        mCondition = condition;
    }

    @Override
    public void onSuccess(T_RES t_res) {
        if (mCondition.allowCallback()) {
            mDelegate.onSuccess(t_res);
        }
    }

    @Override
    public boolean onError(LogiError logiError) {
        // When the condition refuses, the delegate is not called, and false reports the error as
        // unhandled.
        return mCondition.allowCallback() && mDelegate.onError(logiError);
    }

    public interface AllowCondition {
        boolean allowCallback();
    }
}
