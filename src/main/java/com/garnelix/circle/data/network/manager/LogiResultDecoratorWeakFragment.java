/*
 * Forwards results to the wrapped callback only while the fragment can still be reached through
 * its WeakReference and is added to its activity.
 */
package com.garnelix.circle.data.network.manager;

import androidx.fragment.app.Fragment;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.lang.ref.WeakReference;

/**
 * This implementation avoid any calling back in case of the Fragment passed on constructor is null or not added.
 */
public class LogiResultDecoratorWeakFragment<T_RES> implements LogiResultCallback<T_RES> {


    private LogiResultCallback<T_RES> mDelegate;
    /**
     * Held weakly so that a pending request does not keep a removed fragment from being garbage
     * collected.
     */
    private WeakReference<Fragment> mFragmentActivity;

    public LogiResultDecoratorWeakFragment(Fragment fragment, LogiResultCallback<T_RES> delegate) {
        mDelegate = delegate;
        mFragmentActivity = new WeakReference<>(fragment);
    }

    @Override
    public void onSuccess(T_RES t_res) {
        if (mFragmentActivity.get() != null && mFragmentActivity.get().isAdded()) {
            mDelegate.onSuccess(t_res);
        }
    }

    @Override
    public boolean onError(LogiError logiError) {
        // Returns false when blocked, so the error counts as unhandled.
        return mFragmentActivity.get() != null && mFragmentActivity.get().isAdded() && mDelegate.onError(logiError);
    }

}
