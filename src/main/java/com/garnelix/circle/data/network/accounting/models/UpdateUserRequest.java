/*
 * Gson request body for user-profile updates in which every field is public and exposed. It
 * carries oldPassword beside password, so a password change can also send the current value.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserRequest {
    @Expose @SerializedName("username") public String username;
    @Expose @SerializedName("oldPassword") public String oldPassword;
    @Expose @SerializedName("password") public String password;
    @Expose @SerializedName("name") public String name;
    @Expose @SerializedName("language") public String language;
    @Expose @SerializedName("pendingEmail") public String pendingEmail;
}
