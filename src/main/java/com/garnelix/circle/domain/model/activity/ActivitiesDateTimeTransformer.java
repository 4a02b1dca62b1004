/*
 * Maps a list of activities to their date-times, one per activity, in the same order.
 */
package com.garnelix.circle.domain.model.activity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ActivitiesDateTimeTransformer {

    public List<DateTime> transform(List<GeneralActivity> _generalActivities) {
        // The initial capacity only presizes the list; the result still holds exactly one entry
        // per activity.
        List<DateTime> dateTimes = new ArrayList<>(_generalActivities.size() * 2);
        for (GeneralActivity activity : _generalActivities) {
            dateTimes.add(activity.getDateTime());
        }
        return dateTimes;
    }
}
