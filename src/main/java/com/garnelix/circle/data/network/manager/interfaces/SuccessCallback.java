package com.garnelix.circle.data.network.manager.interfaces;

/**
 * Receives the result of a request that succeeded, typed as T_RES.
 */
public interface SuccessCallback<T_RES> {
    /**
     * handle the success.
     *
     * @param result    the success result.
     */
    void onSuccess(T_RES result);
}
