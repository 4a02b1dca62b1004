/*
 * Live and playback HINT_FILTER hint, placed by HintPresenter beside the timeline view and judged
 * by the outside-touch policy.
 */
package app.hint;

import com.garnelix.circle.R;

public class FilterHint extends EventHint {

    public FilterHint() {
        super(HintType.HINT_FILTER, R.string.live_hint_filter_to_only_summaries, R.drawable.more_activity_hint_caret, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
