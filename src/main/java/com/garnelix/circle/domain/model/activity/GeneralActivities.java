/*
 * Keeps the list of regular timeline activities alongside fixed loading, live and custom brief
 * entries, each created once per instance. Callers prune the list by an earliest date, apply a
 * filter that strips removable activities except the selected one, and look activities up by date,
 * dates or id. getAll returns a fresh list of the regular activities plus the live and custom
 * brief entries, leaving out the loading entry. The list given to the constructor is kept, not
 * copied, so changes here show in the caller's list and changes there show here.
 */
package com.garnelix.circle.domain.model.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class GeneralActivities {
    private static final String TAG = "GeneralActivities";
    List<GeneralActivity> activities;
    LoadingActivity loadingActivity;
    LiveActivity liveActivity;
    CustomBriefActivity customBriefActivity;

    public GeneralActivities() {
        // Starts from a growable ArrayList, so the in-place removals and re-adds below work.
        this(new ArrayList<>());
    }

    public GeneralActivities(List<GeneralActivity> activities) {
        this.activities = activities;
        loadingActivity = new LoadingActivity();
        liveActivity = new LiveActivity();
        customBriefActivity = new CustomBriefActivity();
    }

    /**
     * Removes in place every activity that may expire and is dated strictly before earliestDate,
     * and returns the removed ones in list order. Example: with earliestDate at 10:00, an
     * expirable event at 09:59 is removed and one at exactly 10:00 stays. An activity whose
     * isMayExpire is false stays whatever its date.
     */
    public List<GeneralActivity> applyEarliestDateTime(DateTime earliestDate) {
        List<GeneralActivity> expired = new ArrayList<>();
        Iterator<GeneralActivity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            GeneralActivity activity = iterator.next();
            DateTime dateTime = activity.getDateTime();
            boolean mayExpire = activity.isMayExpire();

            if (mayExpire && dateTime.isBefore(earliestDate)) {
                expired.add(activity);
                // Removing through the iterator keeps the loop valid; a direct list removal here
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        return expired;
    }

    /**
     * Apply filter on generalActivities.
     */
    public GeneralActivity applyFilter(ActivityFilters activityFilters, GeneralActivity selected) {
        // The loading, live, ObroVan-type and custom brief entries count as safe. For a safe
        // selection every removable activity is dropped and the selection is returned unchanged.
        boolean isSafe =
                selected != null && (
                        isActivityLoading(selected)
                                || isActivityLive(selected)
                                || isActivitySafe(selected)
                                || isActivityCustomBrief(selected) );

        if (isSafe) {
            removeRemovableActivities(this.activities);
            return selected;
        }
        // Any other selection must be in the regular list and match the filter. If it is not,
        // including when it is null, removable activities are dropped and the live entry is
        // returned in its place.
        boolean applied = selected != null && isActivityAllowByFilter(activityFilters, selected);
        if (!applied) {
            removeRemovableActivities(this.activities);
            return liveActivity;
        }
        // A matching selection survives: everything removable goes, and then the activity found by
        // the selection's date-time is added back if it is removable.
        removeAllExcept(selected.getDateTime());
        return selected;

    }

    /**
     * Builds a fresh list on each call: regular activities first, then live, then custom brief.
     */
    public List<GeneralActivity> getAll() {
        List<GeneralActivity> list = new ArrayList<>();
        list.addAll(getAbleToExpire());
        list.add(liveActivity);
        list.add(customBriefActivity);
        return list;
    }

    public GeneralActivity getByDate(DateTime dateTime) {
        // The fixed entries are checked first with DateTime.equals, which also compares zone and
        // chronology. The regular list is then checked with isEqual, which compares instants only.
        // So 10:00 UTC finds a regular activity stored as 11:00 at UTC+1, but not a fixed entry
        // stored that way. The first match wins, and null means none.
        if (loadingActivity.getDateTime().equals(dateTime)) return loadingActivity;
        else if (liveActivity.getDateTime().equals(dateTime)) return liveActivity;
        else if (customBriefActivity.getDateTime().equals(dateTime)) return customBriefActivity;
        else {
            for (GeneralActivity activity : activities) {
                DateTime goalDateTime = activity.getDateTime();
                if (goalDateTime.isEqual(dateTime)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public List<GeneralActivity> getByDates(List<DateTime> dateTimes) {
        List<GeneralActivity> activitiesTmp = new ArrayList<>();
        for (GeneralActivity activity : activities) {
            // contains uses DateTime.equals, so the same instant in another zone does not match
            // here, unlike in getByDate.
            if (dateTimes.contains(activity.getDateTime())) {
                activitiesTmp.add(activity);
            }
        }
        return activitiesTmp;
    }

    public GeneralActivity getById(String eventId) {
        for (GeneralActivity activity : activities) {
            // Linear scan returning the first regular activity whose id equals eventId, or null
            // when none does.
            if (activity.getId().equals(eventId)) {
                return activity;
            }
        }
        return null;
    }

    public List<GeneralActivity> getFilterable() {
        List<GeneralActivity> filterables = new ArrayList<>();

        // Only the regular list is scanned, so the fixed entries are never filterable.
        for (GeneralActivity activity: getAbleToExpire()) {
            if (activity.isRemovable()) {
                filterables.add(activity);
            }
        }


        return filterables;
    }

    public GeneralActivity getLastMutable() {
        GeneralActivity last = null;

        // Scans getAll, so live and custom brief are candidates too. It keeps the mutable activity
        // with the latest date-time, and on a tie the earlier one in list order stays because
        // isAfter is strict.
        for (GeneralActivity activity: getAll()) {
            if (activity.isMutable() && (last == null || activity.getDateTime().isAfter(last.getDateTime()))) {
                last = activity;
            }
        }
        return last;
    }

    /**
     * True once the list holds at least one HIGH or LOW activity and at least one NONE activity,
     * returning as soon as both are seen. Example: [NONE, HIGH] returns true at the second item,
     * while an all-NONE list returns false.
     */
    public boolean isFilterHintAvailable() {
        if(activities == null) return false;
        boolean hasHigh = false, hasNone = false;
        for(GeneralActivity activity: activities) {
            if(!hasHigh && (activity.getRelevance() == GeneralActivity.Relevance.HIGH || activity.getRelevance() == GeneralActivity.Relevance.LOW)) {
                hasHigh = true;
            } else if(!hasNone && activity.getRelevance() == GeneralActivity.Relevance.NONE) {
                hasNone = true;
            }
            if(hasHigh && hasNone) return true;
        }
        return false;
    }

    public void removeAllExcept(DateTime dateTime) {
        // The lookup runs before removal so that a removable match can be re-added afterwards. It
        // goes back at the end of the list, so its original position is lost. A non-removable
        // match is never removed and keeps its place.
        GeneralActivity activity = getByDate(dateTime);
        removeRemovableActivities(this.activities);
        if (activity != null && activity.isRemovable()) {
            activities.add(activity);
        }
    }

    public void removeByDate(DateTime dateTime) {
        GeneralActivity toDelete = getByDate(dateTime);
        if (null == toDelete) return;
        // List.remove uses equals, so this drops the first element equal to the activity found by
        // date.
        activities.remove(toDelete);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (GeneralActivity activity : activities) {
            sb.append(activity);
            sb.append("\n");
        }
        return sb.toString();
    }


    private boolean isActivityAllowByFilter(ActivityFilters filter, GeneralActivity activity) {
        return
                getAbleToExpire().contains(activity) && activity.isFilterMatch(filter);
    }

    private void removeRemovableActivities(List<GeneralActivity> foundEvents) {
        Iterator<GeneralActivity> iterator = foundEvents.iterator();
        while (iterator.hasNext()) {
            GeneralActivity activity = iterator.next();
            // Whether an activity goes is decided solely by its own isRemovable.
            if (activity.isRemovable()) {
                iterator.remove();
            }
        }
    }

    public List<GeneralActivity> getAbleToExpire() {
        // Returns the backing list itself, not a copy, so callers can change this object's
        // contents through it.
        return activities;
    }

    public CustomBriefActivity getCustomBrief() {
        return customBriefActivity;
    }

    public LiveActivity getLive() {
        return liveActivity;
    }

    public LoadingActivity getLoading() {
        return loadingActivity;
    }

    public boolean isActivityCustomBrief(GeneralActivity current) {
        // These checks use equals against the single fixed instances held by this object.
        return current.equals(getCustomBrief());
    }

    public boolean isActivityLive(GeneralActivity current) {
        return current.equals(getLive());
    }

    public boolean isActivityLoading(GeneralActivity current) {
        return current.equals(getLoading());
    }

    /**
     * Compares with a new ObroVanActivity, so this relies on GeneralActivity.equals treating
     * two such instances as equal.
     */
    public boolean isActivitySafe(GeneralActivity current) {
        return current.equals(new ObroVanActivity());
    }
}
