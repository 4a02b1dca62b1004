/*
 * Response handler for the feedback form post. When the reply has the expected status, it reads
 * the raw body and hands the reply to the parent's success path, unless the body contains the text
 * Error, in which case it reports an incorrect-response failure instead.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import d.a.a_2;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LogiServiceResponseSalesforceFeedbackHandler extends LogiServiceResponseSimpleHandler<Response> {
    static final String TAG = "LogiServiceResponseSalesforceFeedbackHandler";

    private static final String RESPONSE_BODY_ERROR = "Error";

    public LogiServiceResponseSalesforceFeedbackHandler(int neededStatusCode, LogiResultCallback<Response> callback) {
        super(neededStatusCode, callback);
    }

    @Override
    public void success(Response response, Response httpResponse) {
        TypedByteArray body = (TypedByteArray)httpResponse.getBody();

        // A reply with no body cannot carry the error marker, so it is treated as success.
        if(body == null) {
            super.success(response, httpResponse);
            return;
        }

        // The body bytes are decoded with the platform default charset.
        String bodyString = new String(body.getBytes());

        a_2.a(TAG).b("Salesforce Feedback Response body \n\n " + bodyString);

        // The service answers with a success status even on failure; the body then contains "Error".
        if(!bodyString.contains(RESPONSE_BODY_ERROR)) {
            super.success(response, httpResponse);
            return;
        }

        super.incorrectResponseFailure(httpResponse);
    }
}
