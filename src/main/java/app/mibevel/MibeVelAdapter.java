/*
 * Builds one entry per calendar day, from the start of from's day up to but not including to, and
 * supplies upper-case short-date labels to DateListAdapter, with the final position labelled as
 * today. indexOfDay maps a Calendar back to a position by matching year, month and day.
 */
package app.mibevel;

import android.content.Context;

import com.garnelix.circle.R;

import app.util.DateTimeUtils;
import app.util.LocaleUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class MibeVelAdapter extends DateListAdapter {
    List<Long> dates = new ArrayList<>();
    DateFormat formatter;

    MibeVelAdapter(Context context, Calendar from, Calendar to, int viewportSize) {
        super(context, viewportSize);

        formatter = new SimpleDateFormat(DateTimeUtils.getShortDatePattern(), LocaleUtils.getCurrentLocale(context));
        formatter.setTimeZone(from.getTimeZone());

        populateDates(from, to);
    }

    /**
     * Starts at local midnight of from's day (setTimeInMillis(0) first clears milliseconds) and
     * adds one day while the cursor is before to. From day 1 14:00 to day 3 09:00 gives the
     * midnights of days 1, 2 and 3; a to exactly at midnight leaves that day out, and a to not
     * after from's midnight gives an empty list.
     */
    private void populateDates(Calendar from, Calendar to) {
        Calendar fromCopy = Calendar.getInstance(from.getTimeZone());
        fromCopy.setTimeInMillis(0);
        fromCopy.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        Calendar toCopy = to;

        Calendar cursor = fromCopy;
        while (cursor.before(toCopy)) {
            dates.add(cursor.getTimeInMillis());
            cursor.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    @Override
    String getLabel(int position) {
        // The last entry is labelled with the today string whatever its timestamp.
        if (position == getItemCount() - 1) {
            return context.getString(R.string.live_custom_day_brief_today);
        }

        if (dates.get(position) == null) {
            return "";
        }

        return formatter.format(dates.get(position)).toUpperCase();
    }

    /**
     * Linear search comparing fields in calendar's own time zone; with no match it returns the
     * last index, or -1 for an empty list.
     */
    int indexOfDay(Calendar calendar) {
        for (int i = 0; i < dates.size(); i++) {
            Calendar date = Calendar.getInstance(calendar.getTimeZone());
            if (dates.get(i) == null) {
                continue;
            }

            date.setTimeInMillis(dates.get(i));

            if (calendar.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)) {

                return i;
            }
        }
        return dates.size() - 1;
    }

    long getTimestamp(int position) {
        return dates.get(position);
    }


    public List<Long> getDates() {
        return dates;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

}
