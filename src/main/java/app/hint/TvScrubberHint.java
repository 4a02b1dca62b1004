/*
 * Live and playback HINT_SCRUBBER hint, centred on the root view by the presenter.
 */
package app.hint;

import com.garnelix.circle.R;

public class TvScrubberHint extends EventHint {

    public TvScrubberHint() {
        super(HintType.HINT_SCRUBBER, R.string.tv_live_hint_scrubber, 2131230996, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
