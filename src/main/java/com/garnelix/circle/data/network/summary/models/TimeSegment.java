/*
 * One time window of a summary request, from startTime to endTime, with the entity descriptions
 * that apply inside it; SummaryDescriptionCreate fills one of these per request.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class TimeSegment {
    @SerializedName("startTime")
    @Expose
    public DateTime startTime;

    @SerializedName("endTime")
    @Expose
    public DateTime endTime;

    @SerializedName("entityDescriptions")
    @Expose
    public List<EntityDescription> entityDescriptions;
}
