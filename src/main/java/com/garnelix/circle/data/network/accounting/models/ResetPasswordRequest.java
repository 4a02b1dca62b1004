package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/passwordreset/: the service mails a reset link to this address.
 */
public class ResetPasswordRequest {

    @Expose
    @SerializedName("email")
    private String email;

    public static ResetPasswordRequest buildResetPasswordRequest(String email) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.email = email;
        return request;
    }

    public String getEmail() {
        return email;
    }
}
