/*
 * Deprecated playable event with an id, relevance level, start instant, duration, URL, zone and
 * played flag. The constructor derives a display string for the start time from the zone and the
 * device's 12/24-hour setting, and updateStartTimeFormat recomputes it from the stored instant and
 * zone. Equality and hashing use only the id, while both orderings compare start instants.
 */
package com.garnelix.circle.domain.model;

import android.text.format.DateFormat;

import com.garnelix.circle.CircleClientApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Deprecated
public class Event implements Comparable<Event> {

    /**
     * Levels checked by the isRelevance methods; relevanceLevel is a plain int, so values outside
     * 0 to 2 are stored without complaint.
     */
    public static final int ACT_RELEVANCE_HIGH = 2;
    public static final int ACT_RELEVANCE_LOW = 1;
    public static final int ACT_RELEVANCE_NONE = 0;

    public String id;
    /**
     * Derived from startDateTime and dateTimeZone, but public and writable, so it can differ from
     * them until updateStartTimeFormat runs.
     */
    public String startTime;
    public DateTime startDateTime;
    public int relevanceLevel;
    public long duration;
    public String url;
    private boolean hasPerson;
    public DateTimeZone dateTimeZone;
    private boolean wasPlayed;
    private String accessoryId;

    /**
     * calculateStartTime runs before dateTimeZone is assigned, but it receives the zone as an
     * argument, so the order is harmless; it does need the application instance to exist.
     */
    public Event(String id, int relevanceLevel, DateTime startDateTime, long duration, String url, DateTimeZone dateTimeZone, boolean wasPlayed, String accessoryId) {
        this.id = id;
        this.relevanceLevel = relevanceLevel;
        this.startDateTime = startDateTime;
        this.startTime = calculateStartTime(startDateTime, dateTimeZone);
        this.duration = duration;
        this.url = url;
        this.dateTimeZone = dateTimeZone;
        this.wasPlayed = wasPlayed;
        this.accessoryId = accessoryId;
    }

    /**
     * H:mm gives hours 0 to 23 and h:mm gives 1 to 12 with no AM/PM marker; e.g. 14:05 UTC printed
     * for a +02:00 zone is 16:05 on a 24-hour device and 4:05 otherwise.
     */
    private String calculateStartTime(DateTime startDateTime, DateTimeZone dateTimeZone) {
        String time;
        boolean is24h = DateFormat.is24HourFormat(CircleClientApplication.getInstance().getApplicationContext());
        DateTimeFormatter startTimeFormat;
        if (is24h) {
            startTimeFormat = DateTimeFormat.forPattern("H:mm");
        } else {
            startTimeFormat = DateTimeFormat.forPattern("h:mm");
        }
        // withZone makes the printed hour follow the given zone instead of the zone inside
        // startDateTime; with a null zone Joda uses the instant's own zone.
        startTimeFormat = startTimeFormat.withZone(dateTimeZone);
        time = startTimeFormat.print(startDateTime);
        return time;
    }

    /**
     * helper method for order events
     *
     * @param eventList events to sort in place
     * @return List of events ordered by StartTime
     */
    public static List<Event> orderEventsByStartTime(List<Event> eventList) {
        // Sorts the caller's list in place and returns that same list; null entries go first and
        // the rest follow by start instant, so every non-null event needs a non-null
        // startDateTime.
        Collections.sort(eventList, new Comparator<Event>() {
            @Override
            public int compare(Event one, Event two) {
                // Two nulls compare equal, and Collections.sort is stable, so they keep their
                // relative order.
                if (one == null && two == null) {
                    return 0;
                }
                if (one == null) {
                    return -1;
                }
                if (two == null) {
                    return 1;
                }
                return one.getStartDateTime().compareTo(two.getStartDateTime());
            }
        });
        return eventList;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared: two events with the same id but different times or URLs are
        // equal, and a null id equals only another null id.
        if (o == null || !(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        if (this.id == null) {
            return event.id == null;
        } else {
            return this.id.equals(event.id);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals; every event with a null id hashes to
        // 0.
        return id != null ? id.hashCode() : 0;
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public int getColor() {
        return relevanceLevel;
    }

    public DateTimeZone getDateTimeZone() {
        return dateTimeZone;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getRelevanceLevel() {
        return relevanceLevel;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean getWasPlayed() {
        return wasPlayed;
    }

    public boolean isWasPlayed() {
        return wasPlayed;
    }

    public void resetPlayedState() {
        this.wasPlayed = false;
    }

    /**
     * Only ever sets the flag; resetPlayedState is the one way back to false.
     */
    public void setWasPlayed() {
        if (!this.wasPlayed) {
            this.wasPlayed = true;
        }
    }

    public boolean hasPerson() {
        return hasPerson;
    }

    public boolean isRelevanceHigh() {
        return relevanceLevel == ACT_RELEVANCE_HIGH;
    }

    public boolean isRelevanceLow() {
        return relevanceLevel == ACT_RELEVANCE_LOW;
    }

    public boolean isRelevancePresent() {
        return relevanceLevel == ACT_RELEVANCE_NONE;
    }

    /**
     * Natural order by start instant, the same as orderEventsByStartTime for non-null events, but
     * with no null handling: both events and their start instants must be non-null.
     */
    @Override
    public int compareTo(Event another) {
        return this.getStartDateTime().compareTo(another.getStartDateTime());
    }

    @Override
    public String toString() {
        return "Event{" +
                ", id=" + id +
                ", startTime=" + startTime +
                ", relevanceLevel=" + relevanceLevel +
                ", duration=" + duration +
                ", url='" + url + '\'' +
                ", hasPerson=" + hasPerson +
                '}';
    }

    /**
     * Reads the 12/24-hour setting again, so the string follows the current device setting; the
     * stored instant and zone are untouched.
     */
    public void updateStartTimeFormat() {
        this.startTime = calculateStartTime(startDateTime, dateTimeZone);
    }

}
