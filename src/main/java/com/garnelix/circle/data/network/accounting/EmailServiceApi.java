/*
 * Retrofit interface with one asynchronous call that posts a password reset request to
 * "/api/passwordreset/", outside the accounts path, with no Authorization header.
 */
package com.garnelix.circle.data.network.accounting;

import com.garnelix.circle.data.network.accounting.models.ResetPasswordRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/** Defines the Circle cloud services for email management. */
public interface EmailServiceApi {
    String FORGOT_PASSWORD_API_PATH = "/api/passwordreset/";

    @POST(FORGOT_PASSWORD_API_PATH)
    void resetPassword(@Body ResetPasswordRequest message, Callback<Void> callback);
}
