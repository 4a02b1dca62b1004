/*
 * Treats a feedback reply as successful only when its raw body contains the text "Success". A
 * reply with no body is passed on as a success. Any other body is reported through
 * incorrectResponseFailure.
 */
package com.garnelix.circle.data.network.manager;

import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import logging.Logger2;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LogiServiceResponseZendeskFeedbackHandler extends LogiServiceResponseSimpleHandler<Response> {

    final static String TAG = LogiServiceResponseZendeskFeedbackHandler.class.getSimpleName();
    private static final String RESPONSE_BODY_SUCCESS = "Success";

    public LogiServiceResponseZendeskFeedbackHandler(int responseSuccessCode, LogiResultCallback<Response> callback) {
        super(responseSuccessCode, callback);
    }

    @Override
    public void success(Response response, Response response2) {
        // Zendesk reports success with a message in the body
        TypedByteArray byteArray = (TypedByteArray) response2.getBody();

        if (byteArray == null) {
            super.success(response, response2);
            return;
        }

        // The bytes are decoded with the platform default charset before the body is logged and
        // searched.
        String body = new String(byteArray.getBytes());
        Logger2.getLogger(TAG).info("Zendesk Feedback Response body \n\n " + body);

        // The match is a case-sensitive substring test, so a body such as "Success: queued"
        // passes.
        if (body.contains(RESPONSE_BODY_SUCCESS)) {
            super.success(response, response2);
            return;
        }

        super.incorrectResponseFailure(response2);
    }
}
