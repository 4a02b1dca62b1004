/*
 * Live-only PTT hint with the outside-touch policy; it can show only when its anchor is set, still
 * referenced, shown, and passes ViewUtils.isSized, because the presenter builds the touch
 * rectangle from that anchor.
 */
package app.hint;

import android.view.View;

import com.garnelix.circle.R;

import app.util.ViewUtils;

public class PttHint extends EventHint {

    @Override
    public boolean canShow() {
        boolean wasAnchorVisible = false;

        View anchor = getAnchorView();
        if (anchor != null && anchor.isShown() && ViewUtils.isSized(anchor)) {
            wasAnchorVisible = true;
        }

        return super.canShow() && wasAnchorVisible;
    }

    public PttHint() {
        super(HintType.HINT_PTT, R.string.live_hint_ptt, R.drawable.ptt_hint_caret, HintMode.LIVE);
    }
}
