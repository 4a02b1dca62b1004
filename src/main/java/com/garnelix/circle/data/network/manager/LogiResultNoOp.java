/*
 * Ignores successes and reports every error as handled, so LogiServiceResponseHandler does not log
 * it as unhandled.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class LogiResultNoOp<T_RES> implements LogiResultCallback<T_RES> {

    @Override
    public void onSuccess(T_RES cloudResult) {
    }

    @Override
    public boolean onError(LogiError logiError) {
        return true;
    }


}
