/*
 * Live-only hint without a touch policy, so HintTouchHandler ignores touches on it; it can show
 * only when its anchor is set, still referenced, shown, and passes ViewUtils.isSized.
 */
package app.hint;

import android.view.View;

import com.garnelix.circle.R;

import app.util.ViewUtils;

public class KeepPressingPttHint extends PlainHint {

    @Override
    public boolean canShow() {
        boolean wasAnchorVisible = false;

        View anchor = getAnchorView();

        if (anchor != null && anchor.isShown() && ViewUtils.isSized(anchor)) {
            wasAnchorVisible = true;
        }
        return super.canShow() && wasAnchorVisible;
    }

    public KeepPressingPttHint() {
        super(HintType.HINT_KEEP_PRESSING_PTT, R.string.live_hint_keep_pressing_ptt, R.drawable.ptt_hint_caret, HintMode.LIVE);
    }
}
