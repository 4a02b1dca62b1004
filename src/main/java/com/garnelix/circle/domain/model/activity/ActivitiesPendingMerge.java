/*
 * Assigns pending activities to the merged activities that follow them in time. Sorted copies of
 * both lists are made, and pending items equal to any merged item are dropped. Then, for each
 * merged activity in order, the leading run of pending activities dated strictly before it is
 * moved into that activity's map entry. Each pending activity therefore lands under the first
 * merged activity after it, and pending activities dated after every merged one are left out of
 * the map. Example: merged dates 10 and 20 with pending dates 5, 12 and 25 give 10→[5], 20→[12],
 * and 25 is dropped.
 */
package com.garnelix.circle.domain.model.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivitiesPendingMerge {

    public ActivitiesPendingMerge() {
    }

    public HashMap<GeneralActivity, List<GeneralActivity>> merge(GeneralActivities mergedActivities, List<GeneralActivity> pendingActivities) {
        List<GeneralActivity> notMergedActivities = new ArrayList<>(mergedActivities.getAll());
        List<GeneralActivity> pendingNotMergedActivities = new ArrayList<>(pendingActivities);
        Collections.sort(notMergedActivities);
        Collections.sort(pendingNotMergedActivities);
        // removeAll uses GeneralActivity.equals, so a pending activity equal to a merged one is
        // never assigned as pending.
        pendingNotMergedActivities.removeAll(notMergedActivities);
        HashMap<GeneralActivity, List<GeneralActivity>> activities = new HashMap<>();
        for (GeneralActivity currentActivity : notMergedActivities) {
            int indexNotMergedActivity = 0;
            for (GeneralActivity pendingActivity : pendingNotMergedActivities) {
                // The scan stops at the first pending activity not before the current one, so it
                // relies on both lists being in ascending date order after sorting.
                if (!isBefore(currentActivity, pendingActivity)) break;
                indexNotMergedActivity++;
            }
            if (indexNotMergedActivity == 0) {
                List<GeneralActivity> orphanPendingActivities = new ArrayList<>();
                activities.put(currentActivity, orphanPendingActivities);
            } else {
                List<GeneralActivity> pendingMerge = pendingNotMergedActivities.subList(0, indexNotMergedActivity);
                // The subList is a view of the pending list, so it is copied before clear;
                // clearing the view removes these items from the pending list so later merged
                // activities cannot claim them.
                List<GeneralActivity> orphanPendingActivities = new ArrayList<>(pendingMerge);
                activities.put(currentActivity, orphanPendingActivities);
                pendingMerge.clear();
            }

        }
        return activities;

    }

    private static boolean isBefore(GeneralActivity currentActivity, GeneralActivity pendingActivity) {
        return pendingActivity.getDateTime().isBefore(currentActivity.getDateTime());
    }

}
