/*
 * Builds bubbles for event activities, styled by four categories (manual, high relevance, low
 * relevance, none) crossed with whether the event was played and, for the drawable only, whether
 * it has a person. createBubble takes the color from getBubbleColor, adds a stroke only for played
 * events and labels the bubble with the event's clock time. It then replaces the background with
 * the drawable chosen by getBubbleDrawable; both static getters can be called without a factory
 * instance.
 */
package app.timeline.bubble;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.presentation.widget.timeline.BubbleView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class EventBubbleFactory extends ActivityBubbleFactory<EventActivity> {
    /**
     * Indexed as [category][played ? 1 : 0][hasPerson ? 1 : 0], with category 0 high, 1 low, 2
     * non-relevance and 3 manual; pickBubbleDrawable must be given one of those four indices.
     */
    private static int[][][] bubbleDrawables = {
            //high
            {
                    {R.drawable.background_bubble_event_high_relevance,
                            R.drawable.background_bubble_event_high_relevance_person},          //not played
                    {R.drawable.background_bubble_event_high_relevance_watched,
                            R.drawable.background_bubble_event_high_relevance_person_watched},     //watched
            },
            //low
            {
                    {R.drawable.background_bubble_event_low_relevance,
                            R.drawable.background_bubble_event_low_relevance_person},          //not played
                    {R.drawable.background_bubble_event_low_relevance_watched,
                            R.drawable.background_bubble_event_low_relevance_person_watched},     //watched
            },
            //nonrelevance
            {
                    {R.drawable.background_bubble_event_non_relevance,
                            R.drawable.background_bubble_event_non_relevance_person},     //not played
                    {R.drawable.background_bubble_event_non_relevance_watched,
                            R.drawable.background_bubble_event_non_relevance_person_watched},// watched
            },
            //manual
            {
                    {R.drawable.background_bubble_event_manual,
                            R.drawable.background_bubble_event_manual_person},     //not played
                    {R.drawable.background_bubble_event_manual_watched,
                            R.drawable.background_bubble_event_manual_person_watched},// watched
            },
    };

    /**
     * Manual takes precedence over relevance, and high over low; an event that is neither falls to
     * non-relevance. For example, a manual, played event with a person resolves to [3][1][1], the
     * manual person watched drawable.
     */
    static public int getBubbleDrawable(EventActivity event) {
        return event.isManual() ? pickBubbleDrawable(event, 3) : event.isRelevanceHigh() ? pickBubbleDrawable(event, 0) :
                event.isRelevanceLow() ? pickBubbleDrawable(event, 1) : pickBubbleDrawable(event, 2);
    }

    /**
     * Uses the same category order as getBubbleDrawable, with played choosing the watched variant;
     * whether the event has a person does not change the color.
     */
    public static int getBubbleColor(EventActivity event) {
        return event.isManual() ?
                (event.isPlayed() ? R.color.time_line_event_bubble_manual_watched : R.color.time_line_event_bubble_manual) :
                (event.isRelevanceHigh() ?
                        (event.isPlayed() ? R.color.time_line_event_bubble_relevance_high_watched : R.color.time_line_event_bubble_relevance_high) :
                        (event.isRelevanceLow() ?
                                (event.isPlayed() ? R.color.time_line_event_bubble_relevance_low_watched : R.color.time_line_event_bubble_relevance_low) :
                                (event.isPlayed() ? R.color.time_line_event_bubble_non_relevance_watched : R.color.time_line_event_bubble_non_relevance)));
    }

    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, EventActivity event, DateTimeZone
            timeZone) {
        int color = getBubbleColor(event);
        int strokeWidth = getStrokeWidth(parent.getContext(), event);
        View view = createTextBubble(parent, dateTimeToViewId, event, formatLabel(parent.getContext(), event, timeZone),
                R.layout.time_line_bubble_event,
                color,
                strokeWidth);
        ((BubbleView) view).enableLayers();
        // The background is set after createTextBubble and enableLayers, so the category drawable
        // replaces whatever background the layout gave the view.
        int bubbleDrawable = getBubbleDrawable(event);
        view.setBackground(parent.getResources().getDrawable(bubbleDrawable));
        return view;
    }

    @Override
    public String formatLabel(Context context, EventActivity event, DateTimeZone timeZone) {
        // The 24-hour setting is read from the application context, not the passed context. At
        // 14:05 in the given zone the label is 14:05 with the 24-hour pattern and 2:05 otherwise,
        // since the 12-hour pattern has no AM/PM marker.
        String pattern = DateFormat.is24HourFormat(CircleClientApplication.getInstance().getApplicationContext()) ? "H:mm" : "h:mm";
        return DateTimeFormat.forPattern(pattern).withZone(timeZone).print(event.getDateTime());
    }

    private static int pickBubbleDrawable(EventActivity event, int eventTypeIndex) {
        return bubbleDrawables[eventTypeIndex][event.isPlayed() ? 1 : 0][event.hasPerson() ? 1 : 0];
    }

    /**
     * Played events get the watched stroke size in whole pixels; unplayed ones get 0.
     */
    private int getStrokeWidth(Context context, EventActivity event) {
        return event.isPlayed() ? context.getResources().getDimensionPixelOffset(R.dimen.bubble_watched_stroke_size) : 0;
    }
}
