/*
 * A clickable tip that measures how long it stays on screen. markShown stamps the time the
 * snackbar appears, and markHidden reports the gap since then to a TimeListener, so each
 * show-then-hide pair yields one onElapsed call.
 */
package tips;

import android.view.View;

import java.util.Calendar;

public class TimedTip extends ClickableTip {

    /**
     * Wall-clock millis of the last show or hide; zero until the first markShown.
     */
    private long lastTickMillis;

    private TimeListener timeListener;

    public interface TimeListener {
        void onElapsed(long elapsedMillis);
    }

    public TimedTip(View anchorView, ClickAction action, DismissListener listener, String message, TimeListener timeListener) {
        super(anchorView, action, listener, message);
        this.timeListener = timeListener;
    }

    @Override
    public void markHidden() {
        super.markHidden();

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // Example: shown at 10,000 ms and hidden at 13,500 ms gives a delta of 3,500. If the tip
        // is hidden before any show, lastTickMillis is 0 and the delta is the full current epoch
        // time.
        long delta = currentTime - lastTickMillis;
        lastTickMillis = currentTime;

        timeListener.onElapsed(delta);
    }

    @Override
    public void markShown() {
        super.markShown();
        Calendar calendar = Calendar.getInstance();
        lastTickMillis = calendar.getTimeInMillis();
    }

    @Override
    public SectionPredicate getSectionPredicate() {
        return new SectionPredicate() {
            @Override
            public boolean matches(TipSection section) {
                return TipSection.CAMERA_SELECTION.equals(section) ||
                        TipSection.CONTROLS.equals(section) ||
                        TipSection.SETTINGS.equals(section) ||
                        TipSection.BATTERY_NOTIFICATION_OVERLAY.equals(section) ||
                        TipSection.FILTER_PANEL.equals(section);
            }
        };
    }

    @Override
    protected EventPredicate createEventPredicate() {
        return new EventPredicate() {
            @Override
            public boolean matches(TipEvent event) {
                return TipEvent.ANOTHER_CAMERA_CHOSEN.equals(event) || TipEvent.LOG_OUT_TAP.equals(event) || TipEvent.APP_WENT_TO_BACKGROUND.equals(event);
            }
        };
    }

}
