/*
 * Holds the parsed per-day media entries for one accessory. A null or empty list counts as empty,
 * and then lookups return null or a new empty list. values(int) sorts the shared list in place by
 * date, which changes the positions later used with get.
 */
package com.garnelix.circle.data.network.mediamap.model;

import json.JsonField;

import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AccessoryMediaMap {

    private static final String TAG = "AccessoryMediaMap";

    @JsonField("media")
    public List<DateMediaInfo> media;

    public DateMediaInfo getByDay(DateTime day, DateTimeZone timeZone) {
        if (isEmpty()) {
            Logger2.getLogger(this.getClass().getSimpleName()).warning("AccessoryMediaMap is empty! User will not see any summary day brief bubble!");
            return null;
        }

        for (DateMediaInfo item : media) {
            // Both dates are moved into the same zone before the day check, so an entry is matched
            // by its calendar day in that zone. The first match wins.
            if (DateTimeUtils.isSameDay(day.withZone(timeZone), item.date.withZone(timeZone))) {
                return item;
            }
        }
        return null;
    }

    public List<DateMediaInfo> values() {
        if (isEmpty()) {
            return new ArrayList<>();
        }
        return media;
    }

    public List<DateMediaInfo> values(int startFromLastDays) {
        if (isEmpty()) {
            Logger2.getLogger(this.getClass().getSimpleName()).warning("AccessoryMediaMap is empty! User will not see any summary day brief bubble!");
            return values();
        }

        Collections.sort(media);

        // With 10 entries and startFromLastDays 3, the start index is 6 and the sublist covers
        // indices 6 to 8, leaving out index 9. With 1 entry the sublist is empty.
        int startFromDayIndex = Math.max(media.size() - startFromLastDays - 1, 0);

        return media.subList(startFromDayIndex, media.size() - 1);
    }

    public DateMediaInfo get(int position) {
        return media.get(position);
    }

    public boolean isEmpty() {
        return media == null || media.isEmpty();
    }
}
