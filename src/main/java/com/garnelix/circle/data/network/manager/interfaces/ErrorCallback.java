package com.garnelix.circle.data.network.manager.interfaces;

/**
 * Receives a failure whose type is chosen by the implementer.
 */
public interface ErrorCallback<T_ERR> {
    /**
     * handle the error.
     *
     * @param error the error.
     */
    boolean onError(T_ERR error);
}
