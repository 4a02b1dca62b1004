/*
 * Holds the calendars shared by the day-brief pickers, all built in onCreate from fragment
 * arguments in the camera's time zone, falling back to the device default zone when none is given.
 * selectedDate is the target timestamp, or now without one; previousDay starts exactly one day
 * before it; rollingStart is now minus the rolling-view setting in days, one by default.
 */
package app.mibevel;

import android.os.Bundle;

import java.util.Calendar;
import java.util.TimeZone;

import app.base.BaseFragment;

public abstract class BaseMibeVelFragment extends BaseFragment {
    TimeZone timeZone;
    Calendar rollingStart;
    Calendar previousDay;
    Calendar selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        String timeZoneString = getArguments().getString("CAMERA_TIME_ZONE", null);
        if (timeZoneString == null) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(timeZoneString);
        }

        long target = getArguments().getLong("TARGET_DATE", -1);
        selectedDate = Calendar.getInstance(timeZone);
        // The default -1 leaves selectedDate at the current time; zero or any positive value is
        // used as epoch milliseconds.
        if (target > -1) {
            selectedDate.setTimeInMillis(target);
        }

        previousDay = Calendar.getInstance(timeZone);
        // Copied by milliseconds and then shifted, so previousDay keeps selectedDate's time of
        // day.
        previousDay.setTimeInMillis(selectedDate.getTimeInMillis());
        previousDay.add(Calendar.DAY_OF_YEAR, -1);

        rollingStart = Calendar.getInstance(timeZone);
        int rollingFileViewSetting = getArguments().getInt("ROLLING_FILE_VIEW_SETTING", 1);
        // A setting of 7 puts rollingStart seven days before now, at the current time of day.
        rollingStart.add(Calendar.DAY_OF_YEAR, -1 * rollingFileViewSetting);
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public Calendar getPreviousDate() {
        return previousDay;
    }
}
