/*
 * Response model for the activities history call: a list of events, each with ids, start and stop
 * times, playback duration, segment count, feedback, detections and relevance level.
 */
package com.garnelix.circle.data.network.history.models;

import b7.a_2;
import b7.c_2;

import java.util.List;

import org.joda.time.DateTime;

public class ActivityEvents {

    @a_2 @c_2("activityEvents")
    public List<ActivityEvent> activityEvents;

    public static class ActivityEvent {
        @a_2 @c_2("activityId")
        public String activityId;

        @a_2 @c_2("accessoryId")
        public String accessoryId;

        @a_2 @c_2("playbackDuration")
        public int playbackDuration;

        @a_2 @c_2("startTime")
        public DateTime startTime;

        @a_2 @c_2("stopTime")
        public DateTime stopTime;

        @a_2 @c_2("totalSegments")
        public int totalSegments;

        @a_2 @c_2("feedback")
        public Feedback feedback;

        /**
         * Declared as Object, so its shape is whatever the deserializer produces for this key.
         */
        @a_2 @c_2("detected")
        public Object detected;

        @a_2 @c_2("relevanceLevel")
        public int relevanceLevel;

        @Override
        public String toString() {
            // For example, a duration of 42 prints "duration:42"; the times use DateTime's own
            // string form, or "null" when absent.
            return String.format("start time:%s, stopTime time:%s, duration:%d",startTime, stopTime, playbackDuration);
        }
    }
}
