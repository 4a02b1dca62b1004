/*
 * Gson model holding a single device token, serialized under the JSON key deviceToken.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GcmTokenUpdate {

    @Expose
    @SerializedName(value = "deviceToken")
    public String deviceToken;
}
