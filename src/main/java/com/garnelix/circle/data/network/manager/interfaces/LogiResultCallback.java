/*
 * Joins success handling for T_RES with LogiError handling in one callback.
 */
package com.garnelix.circle.data.network.manager.interfaces;

public interface LogiResultCallback<T_RES> extends SuccessCallback<T_RES>, LogiErrorCallback {
}
