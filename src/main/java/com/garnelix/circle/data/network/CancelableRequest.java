package com.garnelix.circle.data.network;

/**
 * Handle of a running request. cancel() silences its callback and tells the cancel listener, if
 * one is set, so the owner can undo what the request had started.
 */
public class CancelableRequest<T> {

    public interface CancelListener {
        void onCancel();
    }

    private final CancelableCallback<T> mCallback;
    private CancelListener mCancelListener;

    public CancelableRequest(CancelableCallback<T> callback) {
        mCallback = callback;
    }

    public void setCancelListener(CancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void cancel() {
        if (mCallback != null) {
            mCallback.cancel();
        }
        CancelListener listener = mCancelListener;
        mCancelListener = null;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public boolean isCanceled() {
        return mCallback == null || mCallback.isCanceled();
    }

    /**
     * Null-safe cancel for requests that may not have been started.
     */
    public static void cancel(CancelableRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
