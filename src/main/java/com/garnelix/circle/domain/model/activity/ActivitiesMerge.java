package com.garnelix.circle.domain.model.activity;

import java.util.Collections;
import java.util.List;

public class ActivitiesMerge {

    /**
     * Puts each item of the first list into the second one, replacing an equal item
     * or appending it, then sorts the second list.
     *
     * @param newActivities - items to merge in
     * @param allActivities - activities listing
     */
    public void merge(List<GeneralActivity> newActivities, List<GeneralActivity> allActivities) {
        for (GeneralActivity newActivity : newActivities) {
            // indexOf uses GeneralActivity.equals, so an equal item is replaced even when it is a
            // different object.
            int index = allActivities.indexOf(newActivity);
            if (index < 0) {
                allActivities.add(newActivity);
            } else {
                allActivities.set(index, newActivity);
            }
        }
        // Sorts by GeneralActivity's natural ordering, so allActivities must be modifiable.
        Collections.sort(allActivities);
    }

}
