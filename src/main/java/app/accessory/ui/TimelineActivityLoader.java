/*
 * Builds one accessory's timeline of event activities and per-day summary activities by sending
 * two event requests around a start time, one of them reversed, and merging the two replies.
 * Fluent setters configure the loader, and then startLoading sends both requests through the
 * ActivityLoader with this object as the callback for each. onSuccess counts the replies through
 * LoadState: it sorts and trims each page, parks the first reply in pendingEvents, and on the
 * second reply combines both and weaves in summaries from the media map. RequestFlags carry what
 * the full pages showed and decide which summaries and extra activities are added before the
 * result callback fires once. The time zone, start time, filters, result and requester must be set
 * before startLoading.
 */
package app.accessory.ui;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.data.network.mediamap.model.DateMediaInfo;
import com.garnelix.circle.domain.model.ViewedEventsDB;
import com.garnelix.circle.domain.model.activity.ActivityFilterSerializer;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.ObroVanActivity;
import com.garnelix.circle.domain.model.activity.Event;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivitiesParameters;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.domain.model.activity.Summary;
import com.garnelix.circle.domain.model.activity.SummaryActivity;
import com.garnelix.circle.domain.model.activity.SupportedPlanFeatures;

import app.cache.ActivityLoader;
import app.planmodel.DeviceSettingsSnapshot;
import app.util.DateTimeUtils;
import app.util.ThumbnailDownloader;
import logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.ISODateTimeFormat;

public class TimelineActivityLoader implements LogiResultCallback<List<Event>> {

    /**
     * Requests ask for ONE_PAGE + 1 = 41 events, so a 41st item shows that a page came back full
     * (see hasEnoughEvents); trimToWindow later cuts a full page back to 40.
     */
    private static final int ONE_PAGE = 40;
    /**
     * Minutes per day, 60 * 24 = 1440; trimOldEvents multiplies it by a day count, so 3 days gives
     * 4320 minutes.
     */
    private static final int ONE_DAY = 60*24;
    //Fields for request
    private ActivityLoader requester;
    private ActivityFilters filters;
    private String accessoryId;
    private SupportedPlanFeatures planFeatures;
    private DateTime startTime;
    /**
     * The same instant as startTime, printed in UTC for the request; startTime itself is kept for
     * comparisons in updateFlags and trimToWindow.
     */
    private String startTimeParam;
    /**
     * A count of days: it is the age threshold in trimOldEvents and bounds the media map indexes
     * read by appendSummaries and prependSummaries.
     */
    private int rollingFileView;
    private boolean isPremium;
    private DateTimeZone timeZone;
    //Things about loading the original step.
    private GeneralActivities result;
    /**
     * Activities from an earlier load, looked up by id so played flags carry over; may be null.
     */
    private GeneralActivities existingActivities;
    private AccessoryMediaMap mediaMap;
    private ViewedEventsDB viewedEvents;
    //Callback
    private LogiResultCallback<GeneralActivities> resultCallback;

    //two Load operation and loading state machine
    private enum LoadState
    {
        NOT_STARTED,
        STARTED,
        ONE_REQUEST_LEFT,
        FINISHING
    }
    private LoadState state = LoadState.NOT_STARTED;
    /**
     * Holds the already trimmed first reply until the second arrives; it is cleared once the two
     * are combined.
     */
    private List<Event> pendingEvents;
    private boolean cancelled = false;

    /**
     * Reuses a matching earlier activity when findExistingActivity returns one; otherwise builds a
     * new one whose played flag comes from the viewed-events store.
     */
    private void addEventActivity(List<GeneralActivity> activities, Event event) {
        EventActivity activity;
        activity = findExistingActivity(event);
        if (activity == null) {
            activity = new EventActivity(event);
            activity.setPlayed(isViewed(activity));
        }
        activities.add(activity);
    }

    private SummaryActivity createSummaryActivity(AccessoryMediaMap mediaMap, DateTime day) {
        DateMediaInfo info = mediaMap.getByDay(day, getTimeZone());
        // A day missing from the media map counts as not empty, so its summary is built with
        // isEmpty false.
        boolean isEmpty = info != null? info.isEmpty() : false;
        Summary summary = new Summary(day, isEmpty);
        return new SummaryActivity(summary);
    }

    //Check if this activity is in the existing activities list. Create an EventActivity if necessary.
    //Fix the expand value and the played value of the activity..
    private EventActivity findExistingActivity(Event event) {
        // With no earlier activities there is nothing to reuse, and the caller builds a fresh
        // activity.
        if (existingActivities == null) {
            return null;
        }
        EventActivity oldActivity = null;

        try {
            oldActivity = (EventActivity) existingActivities.getById(event.getActivityId());
        }catch (ClassCastException e){
            Logger2.forTag(getClass().getSimpleName()).logMessage("Existing activity has unexpected class");
            Logger2.forTag(getClass().getSimpleName()).logThrowable(e);
            return null;
        }

        // Only activities already played are reused; returning null here makes addEventActivity
        // build a new one and consult the viewed-events store instead.
        if (oldActivity == null || !oldActivity.isPlayed()) {
            return null;
        }
        // A change in playback duration or person detection means the event differs from what the
        // user saw, so a new activity is built and marked expanded.
        boolean durationChanged = (event.getPlaybackDuration() != oldActivity.getDuration());
        boolean hasPersonChanged = (event.hasPerson() != oldActivity.hasPerson());
        boolean shouldExpand = durationChanged || hasPersonChanged;
        EventActivity activity = (shouldExpand) ? new EventActivity(event) : oldActivity;
        activity.setExpanded(shouldExpand);

        // It is possible that the user already viewed this running event before. should carry over the "played" flag from oldActivity in this case.
        boolean shouldMarkAsPlayed = !durationChanged && !hasPersonChanged && oldActivity.isPlayed();
        // oldActivity.isPlayed() is known to be true at this point, so this equals !shouldExpand:
        // a changed event comes back expanded and unplayed, and an unchanged one stays played.
        activity.setPlayed(shouldMarkAsPlayed);
        return activity;
    }

    /**
     * Looks only at the first two events and reverses the whole list when they are descending,
     * which relies on the list already being in one order or the other.
     */
    private void sortByStartTime(List<Event> events) {
        if (events.size() <2) {
            return;
        }
        Event event0 = events.get(0);
        Event event1 = events.get(1);
        if (event0.getStartTime().isAfter(event1.getStartTime())) {
            Collections.reverse(events);
        }
    }

    public TimelineActivityLoader setStartTime(DateTime startTime) {
        // With no start time the loader uses now in its own zone, so setTimeZone should be called
        // first.
        if (startTime == null) {
            startTime = new DateTime().withZone(getTimeZone());
        }
        // Printed in the compact ISO basic form without milliseconds, after converting to UTC.
        startTimeParam = ISODateTimeFormat.basicDateTimeNoMillis().print(startTime.withZone(DateTimeZone.UTC));
        this.startTime = startTime;
        return this;
    }

    /**
     * Copies six request fields from the parameters; the start time, time zone, requester, result,
     * callbacks and viewed-events store still have to be set separately.
     */
    public TimelineActivityLoader applyParameters(GeneralActivitiesParameters parameters) {
        this.setFilters(parameters.filters)
                .setRollingFileView(parameters.rollingFileView)
                .setMediaMap(parameters.mediaMap)
                .setAccessoryId(parameters.accessoryId)
                .setPremium(parameters.isPremium)
                .setPlanFeatures(parameters.planFeatures);
        return this;
    }

    /**
     * Clears cancellation, drops the result callback and returns the state machine to NOT_STARTED
     * with fresh flags.
     */
    void reset() {
        cancelled = false;
        resultCallback = null;
        resetState();
    }

    /**
     * Moves any event that starts exactly at midnight, to the second, forward by one second, so no
     * event shares the start-of-day instant that summary activities are built with.
     */
    void nudgeMidnightEvents(List<Event> events) {
        for (Event event: events) {
            DateTime startTime;
            DateTime eventStartTime;
            try {
                startTime = event.getStartTime().withMillisOfSecond(0);
                eventStartTime = event.getStartTime().withTimeAtStartOfDay();
            }catch(NullPointerException e) {
                // An event whose start time cannot be read is logged and left unchanged.
                Logger2.forTag(getClass().getSimpleName()).logThrowable(e);
                continue;
            }
            // Milliseconds are zeroed first, so a start at 00:00:00.500 matches midnight and
            // becomes 00:00:01.000.
            if (startTime.equals(eventStartTime)) {
                event.setStartTime(startTime.plusSeconds(1));
            }
        }
    }

    //Main API for loading
    //Start the requests for loading new events from server.
    //Return false when not in correct state for this operation.
    public boolean startLoading() {
        // A load already in progress is not restarted; the caller gets false.
        if (LoadState.NOT_STARTED != state) {
            return false;
        }
        // Flags start with both sides true, and each reply can clear one of them in updateFlags.
        flags = new RequestFlags();
        state = LoadState.STARTED;

        //Act like two empty lists were loaded.
        if (filters.isDays()) {
            onSuccess(new ArrayList<Event>());
            onSuccess(new ArrayList<Event>());
            return true;
        }

        DeviceSettingsSnapshot snapshot = new DeviceSettingsSnapshot();
        snapshot.accessoryId = accessoryId;
        snapshot.startTime = startTimeParam;
        snapshot.limit = ONE_PAGE + 1;
        snapshot.filters = ActivityFilterSerializer.serialize(filters);
        snapshot.planFeatures = planFeatures;
        // The reversed copy shares every other field; both replies come back to this object, and
        // whichever arrives first is parked, so the order of the two fetch calls does not matter.
        DeviceSettingsSnapshot secondSnapshot = new DeviceSettingsSnapshot(snapshot);
        secondSnapshot.reverse = true;
        requester.fetch(secondSnapshot, this);
        requester.fetch(snapshot, this);
        return true;
    }

    //APIs for handling the first page of result after request

    void appendSummaries(List<GeneralActivity> activities, AccessoryMediaMap mediaMap) {
        // Summaries are appended only for days at or after the last activity's day; with no
        // activities the epoch is used, so every day qualifies.
        DateTime lastTime;
        if (activities.isEmpty()) {
            lastTime = new DateTime(0l).withZone(getTimeZone());
        }else {
            lastTime = activities.get(activities.size() - 1).getDateTime().withZone(getTimeZone());
        }
        List<GeneralActivity> summaries = new ArrayList<>();
        // Caps the walk at rollingFileView; with 10 map entries and rollingFileView 3, indexes 3,
        // 2, 1 and 0 are visited.
        final int max =  Math.min(mediaMap.values().size() - 1,rollingFileView);
        // Summaries start only once some event has been seen, either among existing activities or
        // as the first non-empty day in the map.
        boolean metEvents  = !activities.isEmpty();
        final DateTime now = new DateTime().withZone(getTimeZone());
        boolean metLastTime = false;
        for (int i = max; i >= 0; i--) {
            if (mediaMap.values().size() > i) {
                DateMediaInfo info = (DateMediaInfo) mediaMap.values().get(i);
                DateTime time = info.getDate().withZone(getTimeZone());
                metEvents |= !info.isEmpty();
                boolean isToday = DateTimeUtils.isSameDay(time, now);
                // Once a day reaches the last activity's day the flag stays set, so every
                // later-visited day also qualifies.
                metLastTime = metLastTime ||
                        DateTimeUtils.isSameDay(time, lastTime) ||
                        time.isAfter(lastTime);
                // Today's entry never gets a summary here.
                if (metLastTime && metEvents && !isToday) {
                    summaries.add(createSummaryActivity(mediaMap,info.getDate().withZone(getTimeZone()).withTimeAtStartOfDay()));
                }
            }
        }
        activities.addAll(summaries);
    }

    //After loading page two, call this to prepend summaries.
    void prependSummaries(List<GeneralActivity> activities, AccessoryMediaMap mediaMap) {
        //Determine the first day to make Summary with.
        final int startIndex = mediaMap.values().size() - 1;
        // Finds the nearest non-empty day within the rolling window, then fills one summary per
        // day from that day up to, but not including, the first activity's day.
        final int endIndex = mediaMap.values().size() - rollingFileView;
        // offset is rollingFileView - 1, capped at the last index of the map, the index where the
        // search for the nearest non-empty day begins.
        final int offset = Math.min(startIndex - endIndex, startIndex);
        int i;
        DateMediaInfo info = null;
        // With rollingFileView 0 the offset is -1, the loop does not run, and i < 0 ends the
        // method.
        for (i = offset; i >= 0; i--) {
           info = (DateMediaInfo)mediaMap.values().get(i);
           if (!info.isEmpty()) {
               break;
           }
        }
        //No non-empty day was found.
        if (i < 0) {
            return;
        }
        //Prepare summary list
        DateTime firstTime;
        if (activities.isEmpty()) {
            // With no activities the fill runs up to today.
            firstTime = new DateTime().withZone(getTimeZone());
        }else {
            firstTime = activities.get(0).getDateTime().withZone(getTimeZone());
        }
        DateTime lastDayTime =  info.getDate().withZone(getTimeZone());
        // If the found day is 3 days before firstTime, numDays is 3 and summaries for that day and
        // the next two are prepended in that order; a zero or negative count adds nothing.
        int numDays = Days.daysBetween(lastDayTime.toLocalDate(), firstTime.toLocalDate()).getDays();
        List<GeneralActivity> summaries = new ArrayList<>();
        for (int j = 0; j < numDays; j++) {
            DateTime time = lastDayTime.plusDays(j).withZone(getTimeZone()).withTimeAtStartOfDay();
            summaries.add(createSummaryActivity(mediaMap,time));
        }

        //Prepend the summary list.
        activities.addAll(0,summaries);
    }

    /**
     * Walks the events in start order and, whenever consecutive events fall on different days,
     * adds one summary per day starting at the earlier event's day before adding the later event.
     */
    void mergeEvents(List<GeneralActivity> activities, List<Event> events, AccessoryMediaMap mediaMap) {
        sortByStartTime(events);
        Event firstEvent = null;
        Event secondEvent = null;
        for (Event event : events) {
            if (firstEvent != null) {
                secondEvent = firstEvent;
            }
            firstEvent = event;
            if (secondEvent != null) {
                // An event on day 3 followed by one on day 5 gives numDays 2, adding summaries for
                // day 3 and day 4; events on the same day give 0 and add none.
                int numDays = Days.daysBetween(secondEvent.getStartTime().toLocalDate(), firstEvent.getStartTime().toLocalDate()).getDays();
                if (numDays > 0) {
                    for (int i = 0; i < numDays; i++) {
                        DateTime time = secondEvent.getStartTime().withTimeAtStartOfDay().plusDays(i);
                        activities.add(createSummaryActivity(mediaMap, time));
                    }
                }
            }
            addEventActivity(activities, event);
        }
    }

    /**
     * For each non-empty day in the map, builds a fresh summary and swaps it in for any equal
     * activity whose duration differs; only the swapped-in summary ends up with becomeNotEmpty
     * true.
     */
    void updateSummaryActivities(AccessoryMediaMap mediaMap, List<GeneralActivity> done) {
        for (DateMediaInfo info : mediaMap.values()) {
            if (info == null || info.isEmpty()) {
                continue;
            }
            SummaryActivity summary = createSummaryActivity(mediaMap, info.getDate());

            for (int i = 0; i < done.size(); i++) {
                GeneralActivity activity = done.get(i);
                if (activity.equals(summary)) {
                    boolean nowNotEmpty = activity.getDuration() != summary.getDuration();
                    if (nowNotEmpty) {
                        done.set(i, summary);
                    }
                    summary.setBecomeNotEmpty(nowNotEmpty);
                }
            }
        }
    }

    /**
     * Tells whether dateTime is closer to the first or the last event; an empty list counts as
     * nearer to the first.
     */
    boolean isNearerToFirst(DateTime dateTime, List<Event> events) {
        if (events.isEmpty()) {
            return true;
        }
        final long firstDiff = Math.abs(dateTime.getMillis() - events.get(0).getDateTime().getMillis());
        final long secondDiff = Math.abs(dateTime.getMillis() - events.get(events.size() - 1).getDateTime().getMillis());
        // A tie counts as nearer to the last event.
        return !((float) firstDiff >= secondDiff);
    }

    @Override
    public boolean onError(LogiError error) {
        // Forwards the error to the result callback, if one is set, and leaves the load state
        // unchanged.
        if (resultCallback != null) {
            resultCallback.onError(error);
        }
        return false;
    }

    //Things about second operation
    static class RequestFlags {
        /**
         * Both sides start true; a full page clears one of them in updateFlags, which controls
         * whether appendSummaries, prependSummaries and the ObroVanActivity run.
         */
        boolean fetchPast;
        boolean fetchFuture;

        RequestFlags() {
            fetchPast = true;
            fetchFuture = true;
        }
    }
    private RequestFlags flags = new RequestFlags();

    void resetState() {
        flags = new RequestFlags();
        state = LoadState.NOT_STARTED;
    }

    @Override
    public void onSuccess(List<Event> events) {
        // Each reply advances the state one step; a cancelled load drops the first reply and
        // resets on the second.
        if (state == LoadState.STARTED) {
            state = LoadState.ONE_REQUEST_LEFT;
            if (cancelled) {
                return;
            }
        } else if (state == LoadState.ONE_REQUEST_LEFT) {
            state = LoadState.FINISHING;
            if (cancelled) {
                reset();
                return;
            }
        }

        // Each page is sorted before trimming, and thumbnails are requested for all its events,
        // including those trimmed later; a null page is treated as empty.
        if (events != null) {
            Collections.sort(events);
            new ThumbnailDownloader().setActivityIds(events).setAccessoryId(accessoryId).execute();
        } else {
            events = new ArrayList<>();
        }
        applyTimeZone(events, getTimeZone());
        // updateFlags runs before trimming so it still sees a full 41-event page; after
        // trimToWindow the page holds at most 40.
        updateFlags(events, flags);
        trimOldEvents(events, rollingFileView);
        trimToWindow(events);
        // The first reply only parks its trimmed events; everything below runs once both pages are
        // in.
        if (state == LoadState.ONE_REQUEST_LEFT) {
            pendingEvents = events;
            return;
        } else if (state == LoadState.FINISHING) {
            // Concat the second pending request.
            events.addAll(pendingEvents);
            // Nudging happens after the two pages are joined, and the re-sort that follows uses
            // the adjusted start times.
            nudgeMidnightEvents(events);

            //Sorting is important
            Collections.sort(events);
            pendingEvents = null;
        }
        // The combined events, with gap summaries between days, are added to the result list.
        mergeEvents(result.getAbleToExpire(), events, mediaMap);
        if (state != LoadState.FINISHING) {
            return;
        }
        if (mediaMap != null) {
            // Past-side summaries are skipped when a full page cleared fetchPast.
            if (flags.fetchPast && !mediaMap.values().isEmpty()) {
                appendSummaries(result.getAbleToExpire(), mediaMap);
            }
            if (flags.fetchFuture) {
                if (!mediaMap.values().isEmpty()) {
                    prependSummaries(result.getAbleToExpire(), mediaMap);
                }
                // Non-premium results get a ObroVanActivity at the very top, but only when the
                // future side was not a full page.
                if (!isPremium) {
                    ObroVanActivity prioActivity = new ObroVanActivity();
                    // Inserted at index 0, ahead of any summaries that prependSummaries placed.
                    result.getAbleToExpire().add(0, prioActivity);
                }
            }
            // Runs after both summary passes so it can also replace summaries they just added.
            updateSummaryActivities(mediaMap, result.getAbleToExpire());
        }

        // The state returns to NOT_STARTED before the callback runs, so the callback can start a
        // new load.
        resetState();
        if (resultCallback != null) {
            resultCallback.onSuccess(result);
            // Cleared so the callback fires only once per load.
            resultCallback = null;
        }
    }

    //Common data/functions for the whole class

    void updateFlags(List<Event> events, RequestFlags flags) {
        // Only a full page changes the flags; a shorter page leaves both sides true.
        if (events.isEmpty() || !hasEnoughEvents(events)) {
            //Do nothing.
            return;
        }
        AbstractInstant firstEventTime = events.get(0).getStartTime();
        // If the first event of a full page is at or before startTime, fetchFuture is cleared;
        // otherwise fetchPast is cleared.
        boolean isEqualToTimeLine  = firstEventTime.isEqual(startTime) || firstEventTime.isBefore(startTime);
        if (isEqualToTimeLine) {
            flags.fetchFuture = false;
        } else{
            flags.fetchPast = false;
        }
    }

    //Handle the case where events come back with a time zone other than the loader's.
    void applyTimeZone(List<Event> events, DateTimeZone zone) {
        // A null list or zone is logged and leaves the events untouched.
        if (events == null || zone == null) {
            Logger2.forTag(getClass().getSimpleName()).logMessage("events or zone is null.");
            return;
        }
        for (Event event : events) {
            event.setStartTime(event.getDateTime().withZone(zone));
        }
    }

    /**
     * Drops leading events older than trimThreshold days: everything before the first newer event
     * that follows an old one is removed.
     */
    void trimOldEvents(List<Event> events, int trimThreshold) {
        int startTrimming = -1;
        boolean metOldEvents = false;
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            DateTime time = event.getDateTime().withZone(getTimeZone());
            //An event is old when it is more than trimThreshold days older than now.
            boolean newerEvent = time.plusMinutes(trimThreshold * ONE_DAY).isAfter(new DateTime().withZone(getTimeZone()));
            metOldEvents |= !newerEvent;
            if (newerEvent && metOldEvents) {
                //Start trimming after the first new file after an old file.
                startTrimming = i;
                break;
            }
        }
        // If old events were seen but no newer event follows them, the whole list is cleared.
        if (startTrimming != -1) {
            events.subList(0, startTrimming).clear();
        } else if(metOldEvents) {
            events.clear();
        }
    }

    boolean hasEnoughEvents(List<Event> events) {
        // True for 41 or more events, the size of a full page.
        return events.size() >= ONE_PAGE + 1;
    }

    //This will trim something if more events is fetched than necessary.
    void trimToWindow(List<Event> events) {
        if (!hasEnoughEvents(events)) {
            return;
        }
        // Keeps 40 events from the end nearer the start time: with 45 events and the start time
        // nearer the first, indexes 40 to 44 are removed; otherwise indexes 0 to 4 are removed.
        DateTime dateTime = startTime == null? new DateTime().withZone(getTimeZone()) : startTime;
        int trimStart = ONE_PAGE;
        int trimEnd = events.size() - ONE_PAGE;
        if (isNearerToFirst(dateTime, events)) {
            trimEnd = events.size();
        } else {
            trimStart = 0;
        }
        events.subList(trimStart, trimEnd).clear();
    }

    //Miscellaneous functions

    private DateTimeZone getTimeZone() {
        // Null until setTimeZone is called.
        return timeZone;
    }

    private boolean isViewed(EventActivity activity) {
        // Without a viewed-events store, every new activity starts unplayed.
        return viewedEvents != null && viewedEvents.wasViewed(activity.getId());
    }

    public TimelineActivityLoader(){
    }

    public TimelineActivityLoader setAccessoryId(String id) {
        accessoryId = id;
        return this;
    }

    public TimelineActivityLoader setPremium(boolean premium) {
        isPremium = premium;
        return this;
    }

    public TimelineActivityLoader setTimeZone(DateTimeZone zone) {
        timeZone = zone;
        return this;
    }

    public TimelineActivityLoader setExistingActivities(GeneralActivities activities) {
        this.existingActivities = activities;
        return this;
    }

    public TimelineActivityLoader setFilters(ActivityFilters filters) {
        this.filters = filters;
        return this;
    }

    public TimelineActivityLoader setResultCallback(LogiResultCallback<GeneralActivities> callback) {
        resultCallback = callback;
        return this;
    }

    public TimelineActivityLoader setMediaMap(AccessoryMediaMap map) {
        mediaMap = map;
        return this;
    }

    public TimelineActivityLoader setPlanFeatures(SupportedPlanFeatures planFeatures) {
        this.planFeatures = planFeatures;
        return this;
    }

    public TimelineActivityLoader setRequester(ActivityLoader requester) {
        this.requester = requester;
        return this;
    }

    /**
     * The list in this object receives the merged timeline, and the same object is passed to the
     * result callback.
     */
    public TimelineActivityLoader setResult(GeneralActivities result) {
        this.result = result;
        return this;
    }

    /**
     * Used both as the day count for trimming old events and as the window size over the media
     * map.
     */
    public TimelineActivityLoader setRollingFileView(int view) {
        rollingFileView = view;
        return this;
    }

    public TimelineActivityLoader setViewedEvents(ViewedEventsDB events) {
        viewedEvents = events;
        return this;
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public int getRollingFileView() {
        return rollingFileView;
    }

}
