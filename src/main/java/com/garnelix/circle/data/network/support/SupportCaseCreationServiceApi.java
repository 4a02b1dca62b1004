/*
 * Retrofit 1 interface for the support case endpoint: one POST whose body is the feedback
 * parameters, converted by the adapter's converter and answered through the callback, so the call
 * returns at once.
 */
package com.garnelix.circle.data.network.support;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.network.CancelableCallback;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SupportCaseCreationServiceApi {
    public static final String SERVICE_URI = "/web-to-case-v1/prod/circle";

    @POST(SERVICE_URI)
    void sendFeedbackToZendesk(@Body FeedbackParams requestBody, CancelableCallback<Response> callback);
}
