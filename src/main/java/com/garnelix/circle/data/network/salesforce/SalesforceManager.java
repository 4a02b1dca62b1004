/*
 * Sends user feedback to the web-form-to-case service at the Salesforce base URL. The caller's
 * callback is wrapped first in a handler that expects status 200 and checks the body for an error
 * marker, then in a CancelableCallback. One of two form posts is chosen depending on whether a log
 * archive is supplied. With an archive, its file name and the content read through FileUtil are
 * sent as two extra fields.
 */
package com.garnelix.circle.data.network.salesforce;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSalesforceFeedbackHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.util.FileUtil;

import java.io.File;

import retrofit.client.Response;

public class SalesforceManager {
    /**
     * One Retrofit service proxy is created for each manager instance when the instance is
     * constructed.
     */
    private SalesforceServiceApi salesforceServiceApi =
            RestAdapterFactory.create(RestAdapterFactory.getSalesforceUrl()).create(SalesforceServiceApi.class);

    /**
     * The request is asynchronous, so the outcome reaches callback through the handler chain
     * rather than as a return value.
     */
    public void sendFeedback(FeedbackParams params, File logZip, LogiResultCallback<Response> callback) {
        LogiServiceResponseSalesforceFeedbackHandler handler =
                new LogiServiceResponseSalesforceFeedbackHandler(200, callback);

        // This is a raw type, and the same wrapper is passed to whichever of the two posts runs.
        CancelableCallback cancelableCallback = new CancelableCallback<>(handler);

        // A null archive selects the post that has no FileName or FileContent fields.
        if(logZip == null) {
            salesforceServiceApi.sendFeedbackWithoutFile(
                    params.getEmail(),
                    params.getFirstName(),
                    params.getLastName(),
                    params.getCountryCode(),
                    params.getLanguage(),
                    params.getProduct(),
                    params.getWebFormService(),
                    params.getDescription(),
                    params.getSubject(),
                    params.getHash(),
                    params.getUuid(),
                    params.getAppVersion(),
                    params.getOsVersion(),
                    params.getPhoneModel(),
                    params.getHarmonyAccount(),
                    params.getFwVersion(),
                    params.getOperatingSystem(),
                    cancelableCallback
            );
        } else {
            // The file is read on the calling thread before the request is queued, so a large
            // archive delays this call.
            String fileContent = FileUtil.readFileContent(logZip);
            salesforceServiceApi.sendFeedbackToSalesForce(
                    params.getEmail(),
                    params.getFirstName(),
                    params.getLastName(),
                    params.getCountryCode(),
                    params.getLanguage(),
                    params.getProduct(),
                    params.getWebFormService(),
                    params.getDescription(),
                    params.getSubject(),
                    params.getHash(),
                    params.getUuid(),
                    params.getAppVersion(),
                    params.getOsVersion(),
                    params.getPhoneModel(),
                    params.getHarmonyAccount(),
                    params.getFwVersion(),
                    params.getOperatingSystem(),
                    logZip.getName(),
                    fileContent,
                    cancelableCallback
            );
        }
    }
}
