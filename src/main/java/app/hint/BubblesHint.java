/*
 * Live and playback hint of type HINT_BUBBLES, using the outside-touch policy that EventHint
 * supplies.
 */
package app.hint;

import com.garnelix.circle.R;

public class BubblesHint extends EventHint {

    public BubblesHint() {
        super(HintType.HINT_BUBBLES, R.string.live_hint_bubbles, R.drawable.up_down_hint_caret, HintMode.LIVE, HintMode.PLAYBACK);
    }
}
