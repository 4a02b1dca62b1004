/*
 * Live and playback HINT_FASTFORWARD hint, centred on the root view by the presenter.
 */
package app.hint;

import com.garnelix.circle.R;

public class TvFastForwardHint extends EventHint {

    public TvFastForwardHint() {
        super(HintType.HINT_FASTFORWARD, R.string.tv_live_hint_fast_forward, 2131230996, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
