/*
 * Response model for motion events, with nested types for detection info, custom segments and
 * zones. Each MotionEvent carries ids, a start and stop index, start and stop times, three motion
 * flags, a state string, feedback and detection details.
 */
package com.garnelix.circle.data.network.history.models;

import b7.a_2;
import b7.c_2;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MotionEvents {

    /**
     * Unlike the other fields here, this one has a_2 but no c_2 key.
     */
    @a_2
    public List<MotionEvent> motionEvents;

    public static class MotionEvent {
        @a_2 @c_2("accessoryId")
        public String accessoryId;

        @a_2 @c_2("motionId")
        public String motionId;

        @a_2 @c_2("periodId")
        public String periodId;

        @a_2 @c_2("startIndex")
        public int startIndex;

        @a_2 @c_2("stopIndex")
        public int stopIndex;

        @a_2 @c_2("startTime")
        public DateTime startTime;

        @a_2 @c_2("stopTime")
        public DateTime stopTime;

        @a_2 @c_2("upictoInfo")
        public UpictoInfo upictoInfo;

        @a_2 @c_2("feedback")
        public Feedback feedback;

        @a_2 @c_2("customSegments")
        public List<CustomSegments> customSegments;

        @a_2 @c_2("videoMotion")
        public boolean videoMotion;

        @a_2 @c_2("audioMotion")
        public boolean audioMotion;

        @a_2 @c_2("motionActivity")
        public boolean motionActivity;

        @a_2 @c_2("state")
        public String state;

        @Override
        public String toString() {
            // Unlike ActivityEvent.toString, this prints only the two times.
            return String.format("start time:%s, stopTime time:%s",startTime, stopTime);
        }

        public static class UpictoInfo {
            @a_2 @c_2("version")
            public String version;

            /**
             * A raw Map, so its keys and values come back untyped.
             */
            @a_2 @c_2("detail")
            public Map detail;

            /**
             * Each entry maps string keys to Integer values.
             */
            @a_2 @c_2("detected")
            public List<Map<String,Integer>> detected;
        }

        public static class CustomSegments {
            @a_2 @c_2("tag")
            public String tag;

            @a_2 @c_2("name")
            public String name;
        }

        public static class Zones {
            /**
             * Points is held as a single object, not a list.
             */
            public static class Points {
                @a_2 @c_2("x")
                public float x;

                @a_2 @c_2("y")
                public float y;
            }

            @a_2 @c_2("points")
            public Points points;

            /**
             * enable carries neither annotation, unlike every other field in these models.
             */
            public boolean enable;

            /**
             * alert and ignore are left as Object, with their shape decided by the deserializer.
             */
            @a_2 @c_2("alert")
            public Object alert;

            @a_2 @c_2("ignore")
            public Object ignore;
        }
    }
}
