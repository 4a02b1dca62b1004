/*
 * Low camera-connection hint dismissed when another camera is chosen, on a logout tap, or on any
 * timeline swipe. Its text comes from a single string resource.
 */
package tips;

import android.view.View;

import com.garnelix.circle.R;

public class LowConnectionTip extends BaseTip {
    public LowConnectionTip(View view, DismissListener listener) {
        super(view, listener);
    }

    @Override
    protected EventPredicate createEventPredicate() {
        return new EventPredicate() {
            @Override
            public boolean matches(TipEvent event) {
                return TipEvent.ANOTHER_CAMERA_CHOSEN.equals(event) ||
                        TipEvent.LOG_OUT_TAP.equals(event) ||
                        TipEvent.TIMELINE_ANY_SWIPE.equals(event);
            }
        };
    }

    @Override
    protected String title() {
        return getContext().getResources().getString(R.string.camera_connection_low_notification);
    }
}
