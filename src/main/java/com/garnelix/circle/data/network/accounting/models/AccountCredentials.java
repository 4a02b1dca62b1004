/*
 * Gson-serialized pair of email and password.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountCredentials {
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * Trims both values, so " Secret1 " is sent as "Secret1". A null argument leaves its field
     * null instead of failing.
     */
    public AccountCredentials(String email, String password) {
        if (email != null) {
            this.email = email.trim();
        }
        if (password != null) {
            this.password = password.trim();
        }
    }
}
