/*
 * Playback-only hint with the press touch policy, allowed to show only while its anchor view is
 * set, still referenced and on screen.
 */
package app.hint;

import android.view.View;

import com.garnelix.circle.R;

public class DownloadHint extends TouchHint {

    @Override
    public boolean canShow() {
        boolean wasAnchorVisible = false;

        View anchor = getAnchorView();

        // View.isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        if (anchor != null && anchor.isShown()) {
            wasAnchorVisible = true;
        }
        return super.canShow() && wasAnchorVisible;
    }

    public DownloadHint() {
        super(HintType.HINT_DOWNLOAD, R.string.playback_hint_download, R.drawable.ptt_hint_caret, HintMode.PLAYBACK);
    }
}
