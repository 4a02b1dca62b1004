/*
 * Carries a target account id and that account's authorization token as a pair that Gson writes
 * under the targetAccountId and targetAuthorizationToken keys.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.SerializedName;

public class AccessoryReassignment {
    @SerializedName("targetAccountId")
    private String targetAccountId;
    @SerializedName("targetAuthorizationToken")
    private String targetAuthorizationToken;

    /**
     * Fills the object through its setters, which assign without checks, so a null argument is
     * stored as null.
     */
    public static AccessoryReassignment createAccessoryReAssignment(String targetAccountId, String targetAuthorizationToken) {
        AccessoryReassignment accessoryReassignment = new AccessoryReassignment();
        accessoryReassignment.setTargetAccountId(targetAccountId);
        accessoryReassignment.setTargetAuthorizationToken(targetAuthorizationToken);
        return accessoryReassignment;
    }

    public String getTargetAccountId() {
        return targetAccountId;
    }

    public String getTargetAuthorizationToken() {
        return targetAuthorizationToken;
    }

    public void setTargetAccountId(String targetAccountId) {
        this.targetAccountId = targetAccountId;
    }

    public void setTargetAuthorizationToken(String targetAuthorizationToken) {
        this.targetAuthorizationToken = targetAuthorizationToken;
    }
}
