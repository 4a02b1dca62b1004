package com.garnelix.circle.data.network.summary.models;

import annotations.Expose;
import annotations.SerializedName;

/**
 * Wrapper for a response whose only top-level key is "summary".
 */
public class SummaryResponse {
    @SerializedName("summary")
    @Expose
    public Summary summary;
}
