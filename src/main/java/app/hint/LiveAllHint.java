/*
 * Live-only HINT_ALL hint that reacts to completed gestures through the press touch policy.
 */
package app.hint;

import com.garnelix.circle.R;

public class LiveAllHint extends TouchHint {

    public LiveAllHint() {
        super(Hint.HintType.HINT_ALL, R.string.live_hint_all, R.drawable.up_hint_caret, Hint.HintMode.LIVE);
    }
}
