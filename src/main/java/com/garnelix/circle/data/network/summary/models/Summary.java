/*
 * Gson model of one summary record as the server returns it, wrapped by SummaryResponse. Gson has
 * no built-in handling for Joda DateTime, so the created, lastUpdate and startTime fields depend
 * on the adapter registered on the Gson instance that parses this. Primitive fields fall back to 0
 * or false when absent, so a missing progress and a real zero look the same.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class Summary {
    @SerializedName("accessoryId")
    @Expose
    public String accessoryId;

    @SerializedName("summaryError")
    @Expose
    public String summaryError;

    @SerializedName("created")
    @Expose
    public DateTime created;

    @SerializedName("lastUpdate")
    @Expose
    public DateTime lastUpdate;

    @SerializedName("startIndex")
    @Expose
    public int startIndex;

    @SerializedName("totalSegments")
    @Expose
    public int totalSegments;

    @SerializedName("summaryResult")
    @Expose
    public boolean summaryResult;

    @SerializedName("summaryId")
    @Expose
    public String summaryId;

    @SerializedName("progress")
    @Expose
    public int progress;

    @SerializedName("startTime")
    @Expose
    public DateTime startTime;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("playbackDuration")
    @Expose
    public int playbackDuration;

    /**
     * Null when the JSON has no customSegments key, since Gson leaves absent fields at their Java
     * defaults.
     */
    @SerializedName("customSegments")
    @Expose
    public List<CustomSegment> customSegments;

    @SerializedName("dashStreamInfo")
    @Expose
    public DashStreamInfo dashStreamInfo;
}
