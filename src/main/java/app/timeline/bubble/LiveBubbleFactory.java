/*
 * Builds the live bubble as a text bubble from the live layout, with the live bubble color, no
 * stroke and a fixed label from a string resource, so neither the event nor the time zone affects
 * its text.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.LiveActivity;
import com.garnelix.circle.presentation.widget.timeline.LiveBubbleView;
import com.garnelix.circle.presentation.widget.timeline.ScreenDimensions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class LiveBubbleFactory extends ActivityBubbleFactory<LiveActivity> {
    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, LiveActivity event, DateTimeZone
            timeZone) {
        // The layout's root must be a LiveBubbleView, because the result is cast to it in order to
        // receive screen dimensions built from the parent's context.
        TextView bubble = createTextBubble(parent, dateTimeToViewId, event, formatLabel(parent.getContext(), event, timeZone),
                R.layout.time_line_bubble_live,
                R.color.time_line_live_bubble,
                0);
        ((LiveBubbleView) bubble).setScreenGeometryProvider(new ScreenDimensions(parent.getContext()));
        return bubble;
    }

    @Override
    public String formatLabel(Context context, LiveActivity event, DateTimeZone timeZone) {
        return context.getResources().getString(R.string.live_timeline_live);
    }
}
