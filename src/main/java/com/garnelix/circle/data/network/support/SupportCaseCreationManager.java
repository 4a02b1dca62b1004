/*
 * Sends a support feedback case through a Retrofit adapter built once in the constructor.
 * sendFeedback attaches an optional file to the feedback parameters as a Base64 string, wraps the
 * caller's callback in a response handler given HTTP 200 as the expected status, and posts the
 * parameters asynchronously.
 */
package com.garnelix.circle.data.network.support;

import android.util.Log;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.manager.LogiServiceResponseZendeskFeedbackHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import app.util.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;

import retrofit.client.Response;

public class SupportCaseCreationManager {

    private SupportCaseCreationServiceApi supportCaseCreationServiceApi;

    public SupportCaseCreationManager() {
        supportCaseCreationServiceApi = RestAdapterFactory.createSupportCaseCreationAdapter().
                create(SupportCaseCreationServiceApi.class);
    }

    /**
     * feedbackParams is changed in place before sending, so the caller's object keeps the file
     * name and content from this call afterwards.
     */
    public void sendFeedback(FeedbackParams feedbackParams, File file, LogiResultCallback<Response> callback) {
        LogiServiceResponseZendeskFeedbackHandler mLogiServiceResponse =
                new LogiServiceResponseZendeskFeedbackHandler(HttpURLConnection.HTTP_OK,
                        callback);
        // The handler is wrapped in a CancelableCallback, but this method returns void, so the
        // caller gets no handle to cancel the send.
        CancelableCallback<Response> caseCallback = new CancelableCallback<Response>(mLogiServiceResponse);

        // Without a file both fields are set to empty strings instead of being left alone, so a
        // reused params object never carries an earlier attachment into this request.
        if (file != null) {
            // Encoding runs on the calling thread, before the request is handed to Retrofit.
            String fileContent = FileUtils.encodeFileToBase64(file);
            feedbackParams.setFileName(file.getName());
            feedbackParams.setFileContent(fileContent);
        } else {
            feedbackParams.setFileName("");
            feedbackParams.setFileContent("");
        }
        Log.i("TEST_CASE_CREATION", "sendFeedback " + feedbackParams);
        supportCaseCreationServiceApi.sendFeedbackToZendesk(feedbackParams, caseCallback);
    }

}
