/*
 * Holds one day's media map entry: a date plus activity and filler segment counts. A day is empty
 * when neither count is above zero.
 */
package com.garnelix.circle.data.network.mediamap.model;

import json.JsonField;

import org.joda.time.DateTime;

public class DateMediaInfo implements Comparable<DateMediaInfo>{

    @JsonField("date")
    public DateTime date;

    @JsonField("activity")
    public MediaInfo activity;

    @JsonField("filler")
    public MediaInfo filler;

    public boolean hasActivity(){
        return activity.totalSegments > 0;
    }

    public boolean isFiller(){
        return filler.totalSegments > 0;
    }

    public boolean isEmpty() {
        return !hasActivity() && !isFiller();
    }

    public DateTime getDate() {
        return date;
    }

    @Override
    public int compareTo(DateMediaInfo another) {
        // Ordering by date alone lets Collections.sort put entries oldest first.
        return date.compareTo(another.date);
    }
}
