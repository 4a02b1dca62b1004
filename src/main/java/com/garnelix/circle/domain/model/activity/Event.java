/*
 * Holds the data for one timeline event: id, start and end times, relevance level, motion zones,
 * object types, activity-set tags and playback duration. Events are ordered by start time, and
 * getDateTime returns the start time. The list getters return read-only views. hasPerson and
 * isManual look for the "person" object type and the "user" tag.
 */
package com.garnelix.circle.domain.model.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class Event implements Comparable<Event> {

    /**
     * The list starts empty; isManual only checks whether it contains the MANUAL value.
     */
    List<String> activitySet = new ArrayList<>();
    interface ActivitySetValues {
        String MANUAL = "user";
    }
    String activityId;
    DateTime startTime;
    DateTime endTime;
    /**
     * EventActivity maps level 1 to HIGH relevance and every other value to NONE.
     */
    int relevanceLevel;
    List<String> motionZones = new ArrayList<>();
    List<String> objectTypes = new ArrayList<>();

    /**
     * EventActivity's constructor copies this into its own duration field.
     */
    long playbackDuration;

    @Override
    public int compareTo(Event event) {
        // Both start times are dereferenced, so sorting events that include a null startTime
        // throws a NullPointerException.
        return this.startTime.compareTo(event.startTime);
    }

    public String getActivityId() {
        return activityId;
    }

    public List<String> getActivitySet() {
        // An unmodifiable view: later changes to the field's list show through it, but writes
        // through it throw.
        return Collections.unmodifiableList(activitySet);
    }

    public DateTime getDateTime() {
        return getStartTime();
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public List<String> getMotionZones() {
        return Collections.unmodifiableList(motionZones);
    }

    public List<String> getObjectTypes() {
        return Collections.unmodifiableList(objectTypes);
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }

    public int getRelevanceLevel() {
        return relevanceLevel;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public boolean hasPerson() {
        return getObjectTypes() != null && getObjectTypes().contains(ObjectTypeNames.PERSON);
    }

    public boolean isManual() {
        return getActivitySet() != null && getActivitySet().contains(ActivitySetValues.MANUAL);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setEndTime(DateTime endTime) {
        this.endTime = endTime;
    }

    public void setPlaybackDuration(long playbackDuration) {
        this.playbackDuration = playbackDuration;
    }

    public void setRelevanceLevel(int relevanceLevel) {
        this.relevanceLevel = relevanceLevel;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    interface ObjectTypeNames {
        String PERSON = "person";
    }
}
