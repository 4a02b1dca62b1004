package com.garnelix.circle.data.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that forwards to a delegate until cancel() is called. After a cancel, late
 * answers of the request are dropped, so the delegate hears nothing more.
 */
public class CancelableCallback<T> implements Callback<T> {

    private volatile Callback<T> mCallback;
    private volatile boolean mCanceled;

    public CancelableCallback(Callback<T> callback) {
        mCallback = callback;
    }

    public void cancel() {
        mCanceled = true;
        mCallback = null;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void success(T t, Response response) {
        Callback<T> callback = mCallback;
        if (!mCanceled && callback != null) {
            callback.success(t, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Callback<T> callback = mCallback;
        if (!mCanceled && callback != null) {
            callback.failure(error);
        }
    }
}
