/*
 * Builds a text bubble for any GeneralActivity using the safe bubble layout, the summary bubble
 * color and no stroke. Its label is a fixed string resource, so the event's time and the time zone
 * do not affect its text.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.GeneralActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ObroVanBubbleFactory extends ActivityBubbleFactory<GeneralActivity> {
    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, GeneralActivity event, DateTimeZone
            timeZone) {
        return createTextBubble(parent, dateTimeToViewId, event, formatLabel(parent.getContext(), event, timeZone),
                R.layout.time_line_bubble_safe,
                R.color.time_line_summary_bubble,
                0);
    }

    @Override
    public String formatLabel(Context context, GeneralActivity event, DateTimeZone timeZone) {
        return context.getResources().getString(R.string.circle_safe_bubble);
    }
}
