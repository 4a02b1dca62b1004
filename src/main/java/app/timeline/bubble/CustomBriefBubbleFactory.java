/*
 * Builds the brief bubble as a text bubble using the custom summary layout, the summary bubble
 * color and a stroke width of 0. Its label is a fixed string resource, independent of the event's
 * time and of the time zone.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.CustomBriefActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CustomBriefBubbleFactory extends ActivityBubbleFactory<CustomBriefActivity> {
    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, CustomBriefActivity event, DateTimeZone
            timeZone) {
        return createTextBubble(parent, dateTimeToViewId, event, formatLabel(parent.getContext(), event, timeZone),
                R.layout.time_line_bubble_custom_summary,
                R.color.time_line_summary_bubble,
                0);
    }

    @Override
    public String formatLabel(Context context, CustomBriefActivity event, DateTimeZone timeZone) {
        return context.getResources().getString(R.string.live_timeline_brief);
    }
}
