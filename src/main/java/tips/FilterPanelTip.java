/*
 * Filter panel hint whose text depends on whether the device counts as a tablet. Camera, logout,
 * settings, stream, timeline-swipe and filter-close events dismiss it.
 */
package tips;

import android.view.View;

import com.garnelix.circle.R;

import app.util.AppUtils;

public class FilterPanelTip extends BaseTip {
    public FilterPanelTip(View view, DismissListener listener) {
        super(view, listener);
    }

    @Override
    protected EventPredicate createEventPredicate() {
        return new EventPredicate() {
            @Override
            public boolean matches(TipEvent event) {
                return TipEvent.ANOTHER_CAMERA_CHOSEN.equals(event) ||
                        TipEvent.LOG_OUT_TAP.equals(event) ||
                        TipEvent.SETTINGS_OPENED.equals(event) ||
                        TipEvent.STREAM_AVAILABILITY_CHANGED_WHEN_LIVE.equals(event) ||
                        TipEvent.TIMELINE_SWIPE_TO_TURNED_OFF.equals(event) ||
                        TipEvent.TIMELINE_SWIPE_TO_CUSTOM_SUMMARY.equals(event) ||
                        TipEvent.FILTER_UI_CLOSED.equals(event);
            }
        };
    }

    @Override
    protected String title() {
        // The title is resolved on each call, so the tablet check and resources are read again
        // each time, including inside equals and hashCode.
        if (AppUtils.isTablet(getContext())) {
            return getContext().getResources().getString(R.string.filter_panel_help_tv);
        } else {
            return getContext().getResources().getString(R.string.filter_panel_help);
        }
    }
}
