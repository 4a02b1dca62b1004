/*
 * Forwards results to the wrapped callback only while the activity still exists and is not
 * finishing. It holds the activity through a WeakReference, so a pending callback does not keep
 * the activity alive.
 */
package com.garnelix.circle.data.network.manager;

import android.app.Activity;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.lang.ref.WeakReference;

/**
 * This implementation avoid any calling back in case of the Activity passed on constructor is null or finishing()=true.
 */

public class LogiResultDecoratorWeakActivity<T_RES> implements LogiResultCallback<T_RES> {

    private LogiResultCallback<T_RES> mDelegate;
    private WeakReference<Activity> mActivity;

    public LogiResultDecoratorWeakActivity(Activity activity, LogiResultCallback<T_RES> delegate) {
        mDelegate = delegate;
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(T_RES t_res) {
        if (mActivity.get() != null && !mActivity.get().isFinishing()) {
            mDelegate.onSuccess(t_res);
        }
    }

    @Override
    public boolean onError(LogiError logiError) {
        // A blocked error returns false, meaning not handled, so a caller such as
        // LogiServiceResponseHandler logs it.
        return mActivity.get() != null && !mActivity.get().isFinishing() && mDelegate.onError(logiError);
    }
}
