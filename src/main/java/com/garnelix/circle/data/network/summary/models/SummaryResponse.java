/*
 * Outer JSON envelope whose summary key carries the Summary record; Gson leaves the field null if
 * the key is missing.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryResponse {
    @SerializedName("summary")
    @Expose
    public Summary summary;
}
