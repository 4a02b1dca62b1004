/*
 * Live and playback HINT_EXIT_SCRUBBER hint, centred on the root view by the presenter.
 */
package app.hint;

import com.garnelix.circle.R;

public class TvExitScrubberHint extends EventHint {

    public TvExitScrubberHint() {
        super(HintType.HINT_EXIT_SCRUBBER, R.string.tv_live_hint_scrubber_exit, 2131230996, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
