/*
 * Live and playback TV bubbles hint, centred on the root view by the presenter.
 */
package app.hint;

import com.garnelix.circle.R;

public class TvBubblesHint extends EventHint {

    public TvBubblesHint() {
        super(HintType.TV_HINT_BUBBLES, R.string.tv_live_hint_bubbles, 2131230995, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
