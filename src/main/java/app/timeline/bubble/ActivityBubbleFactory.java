/*
 * Base for factories that turn a timeline activity into its bubble view. createBubbleView inflates
 * the given layout without attaching it and assigns a freshly generated view id. It records the
 * event's date-time against that id in the shared BidirectionalMap and tags the view with the
 * event. createTextBubble builds on it for BubbleView layouts, setting text, pivot, color and
 * stroke, while subclasses pick the layout, label and colors.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.presentation.widget.timeline.BubbleView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class ActivityBubbleFactory<T extends GeneralActivity> {

    public abstract View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> bidirectionalMap, T event, DateTimeZone
            timeZone);

    public abstract String formatLabel(Context context, T event, DateTimeZone timeZone);

    protected View createBubbleView(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, T
            event, int layout) {

        final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(layout, parent, false);

        int id = View.generateViewId();
        // The map is keyed by date-time, so a second event with the same date-time replaces the
        // earlier id.
        dateTimeToViewId.put(event.getDateTime(), id);
        view.setId(id);
        view.setTag(event);
        return view;
    }

    protected TextView createTextBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> dateTimeToViewId, T event,
                                        String label, int layout, int color, int borderWidth) {

        // The cast requires the layout's root to be a BubbleView.
        final BubbleView bubble = (BubbleView) createBubbleView(parent, dateTimeToViewId, event, layout);

        bubble.setText(label);
        // A pivot at the top centre makes scaling grow downward from the middle of the top edge;
        // with a bubble_size of 61 px, integer division gives a pivot X of 30.
        bubble.setPivotY(0f);

        bubble.setPivotX(parent.getResources().getDimensionPixelOffset(R.dimen.bubble_size) / 2);

        bubble.setMainColorResId(color);
        bubble.setStrokeWidth(borderWidth);
        return bubble;
    }
}
