/*
 * Builds the request body for creating a summary: a summaryDescription object holding a playback
 * cap, a filler flag and a list of time segments. The static factory always produces exactly one
 * segment spanning the given start and end, with a single entity description that asks for every
 * entity kind.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SummaryDescriptionCreate {

    @SerializedName("summaryDescription")
    @Expose
    public SummaryDescription summaryDescription;

    /**
     * maxDurationSec goes straight into maxPlaybackDuration; startTime and endTime are stored as
     * given, with no check for null or for start coming before end.
     */
    public static SummaryDescriptionCreate buildSummaryDescriptionCreate(int maxDurationSec,
                                                                         DateTime startTime,
                                                                         DateTime endTime,
                                                                         boolean onlyFiller) {
        SummaryDescriptionCreate descriptionCreate = new SummaryDescriptionCreate();
        descriptionCreate.summaryDescription = new SummaryDescription();
        descriptionCreate.summaryDescription.maxPlaybackDuration = maxDurationSec;
        descriptionCreate.summaryDescription.showOnlyFiller = onlyFiller;
        descriptionCreate.summaryDescription.timeSegments = new ArrayList<TimeSegment>();
        TimeSegment timeSegment = new TimeSegment();
        timeSegment.startTime = startTime;
        timeSegment.endTime = endTime;
        // The only entity listed is EntityType.all, so no per-kind filter is sent; for example, a
        // call for 10:00 to 11:00 yields timeSegments holding one segment from 10:00 to 11:00
        // whose entityDescriptions is a single entry with entities [all].
        EntityDescription entityDescription = new EntityDescription();
        entityDescription.entities = new ArrayList<EntityDescription.EntityType>();
        entityDescription.entities.add(EntityDescription.EntityType.all);
        timeSegment.entityDescriptions = new ArrayList<EntityDescription>();
        timeSegment.entityDescriptions.add(entityDescription);
        descriptionCreate.summaryDescription.timeSegments.add(timeSegment);
        return descriptionCreate;
    }

    /**
     * Serialized under the summaryDescription key of the outer object; its timeSegments list is
     * created by the factory, not here.
     */
    public static class SummaryDescription {
        @SerializedName("maxPlaybackDuration")
        @Expose
        public int maxPlaybackDuration;

        @SerializedName("showOnlyFiller")
        @Expose
        public boolean showOnlyFiller;

        @SerializedName("timeSegments")
        @Expose
        public List<TimeSegment> timeSegments;
    }
}
