/*
 * Builds bubbles for summary activities, labelled with the event's date rather than its time.
 * Empty summaries get their own color and background drawable. createBubble looks both up through
 * the static getters, creates the text bubble with no stroke and then replaces its background.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.SummaryActivity;

import app.util.DateTimeUtils;
import app.util.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SummaryBubbleFactory extends ActivityBubbleFactory<SummaryActivity> {
    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, SummaryActivity event, DateTimeZone
            timeZone) {
        // Both choices depend only on isEmpty, so an empty summary always gets the empty color and
        // the empty drawable together.
        int bubbleDrawable = getBubbleDrawable(event);
        int color = getBubbleColor(event);

        View bubble = createTextBubble(parent, dateTimeToViewId, event, formatLabel(parent.getContext(), event, timeZone),
                R.layout.time_line_bubble_event,
                color,
                0);

        bubble.setBackground(parent.getResources().getDrawable(bubbleDrawable));
        return bubble;
    }

    @Override
    public String formatLabel(Context context, SummaryActivity event, DateTimeZone timeZone) {
        Locale locale = LocaleUtils.getCurrentLocale(context);
        // Formats the event's instant with the current locale's date pattern, then upper-cases the
        // result. The date is computed in the given timeZone, or the phone's when it is null.
        SimpleDateFormat format = new SimpleDateFormat(DateTimeUtils.getDatePattern(), locale);
        if (timeZone != null) {
            format.setTimeZone(timeZone.toTimeZone());
        }
        // The no-argument toUpperCase uses the device's default locale, not the locale chosen
        // above for the date pattern.
        return format.format(event.getDateTime().getMillis()).toUpperCase();
    }

    public static int getBubbleColor(SummaryActivity event) {
        return event.isEmpty() ? R.color.time_line_summary_empty_bubble : R.color.time_line_summary_bubble;
    }

    public static int getBubbleDrawable(SummaryActivity event) {
        return event.isEmpty() ? R.drawable.background_bubble_summary_empty : R.drawable.background_bubble_summary;
    }
}
