/*
 * Picks the timeline presenter when isTimeline is true and the base presenter otherwise, passing
 * both the same arguments.
 */
package app.hints;

import android.content.Context;

import app.hint.HintController;

public abstract class HintPresenterFactory {
    public static HintPresenter create(Context context, HintController controller, boolean isTimeline) {
        return isTimeline ? new TimelineHintPresenter(context, controller) : new HintPresenter(context, controller);
    }
}
