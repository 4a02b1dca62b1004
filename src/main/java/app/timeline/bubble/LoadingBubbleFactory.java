/*
 * Builds the loading bubble as a plainly inflated view that is registered and tagged like any
 * bubble but gets no text, color or stroke.
 */
package app.timeline.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.LoadingActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class LoadingBubbleFactory extends ActivityBubbleFactory<LoadingActivity> {

    @Override
    public View createBubble(ViewGroup parent, BidirectionalMap<DateTime, Integer> bidirectionalMap, LoadingActivity event, DateTimeZone timeZone) {
        return createBubbleView(parent, bidirectionalMap, event, R.layout.bubble_loading);
    }

    /**
     * Returns null; createBubble never asks for a label.
     */
    @Override
    public String formatLabel(Context context, LoadingActivity event, DateTimeZone timeZone) {
        return null;
    }
}
