/*
 * Live and playback HINT_MORE_ACTIVITY hint with the press touch policy, placed beside the
 * timeline at the activity's position.
 */
package app.hint;

import com.garnelix.circle.R;

public class MoreActivityHint extends TouchHint {

    public MoreActivityHint() {
        super(HintType.HINT_MORE_ACTIVITY, R.string.live_hint_more_activity, R.drawable.more_activity_hint_caret, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
