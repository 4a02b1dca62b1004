/*
 * Fixes the error type of ErrorCallback to LogiError.
 */
package com.garnelix.circle.data.network.manager.interfaces;

import com.garnelix.circle.data.network.LogiError;

public interface LogiErrorCallback extends ErrorCallback<LogiError> {
}
