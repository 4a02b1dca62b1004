package app.timeline;

import org.joda.time.DateTime;

/**
 * Describes a timeline activity observers
 */

public interface TimelineListener {

    /**
     * The presenter drops its listener on release and checks for null before every call.
     */
    void onSelectionCleared();

    void onScrollStarted();

    /**
     * Called when another activity gets selected on the timeline.
     *
     * @param dateTime date of the selected activity
     */
    void onDateChanged(DateTime dateTime);

    void onTimelineReset();

}
