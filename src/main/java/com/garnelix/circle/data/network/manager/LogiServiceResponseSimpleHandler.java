/*
 * Treats a response as a success when its HTTP status is one of the expected codes, and reports
 * any other status as an error through the wrapped result callback.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogiServiceResponseSimpleHandler<T> extends LogiServiceResponseHandler<T, LogiResultCallback<T>> {

    private int[] mExpectedCode;

    public LogiServiceResponseSimpleHandler(int expectedCode, LogiResultCallback<T> callback) {
        super(callback);
        mExpectedCode = new int[]{expectedCode};
    }

    public LogiServiceResponseSimpleHandler(int[] expectedCodes, LogiResultCallback<T> callback) {
        super(callback);
        // Cloned so that later changes to the caller's array do not alter the accepted codes.
        mExpectedCode = expectedCodes.clone();
    }

    public LogiServiceResponseSimpleHandler(int expectedCode, LogiResultCallback<T> callback, int retries) {
        super(callback,retries);
        mExpectedCode = new int[]{expectedCode};
    }

    public LogiServiceResponseSimpleHandler(int[] expectedCodes, LogiResultCallback<T> callback, int retries) {
        super(callback,retries);
        mExpectedCode = expectedCodes.clone();
    }

    @Override
    public void failure(RetrofitError error) {
        // A failure whose response status is expected still counts as a success, with a null body.
        // With expected codes {200, 404}, for example, a 404 failure calls onSuccess(null) instead
        // of taking the error path.
        if (error != null && error.getResponse() != null) {
            for(int code : mExpectedCode){
                if (error.getResponse().getStatus() == code){
                    getBaseHandlerCallback().onSuccess(null);
                    return;
                }
            }
        }
        super.failure(error);
    }

    @Override
    public void success(T resBody, Response response) {
        for (int code : mExpectedCode) {
            if (code == response.getStatus()) {
                getBaseHandlerCallback().onSuccess(resBody);
                return;
            }
        }
        // No expected code matched, so the response goes to the error callback as a LogiError.
        super.incorrectResponseFailure(response);
    }
}
