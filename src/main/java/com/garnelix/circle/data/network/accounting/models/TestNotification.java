/*
 * Plain Gson payload with a title and body, both exposed under their own field names.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestNotification {
    @Expose @SerializedName("title") public String title;
    @Expose @SerializedName("body") public String body;
}
