/*
 * Timeline version of the hint presenter with its own queue: bubbles, scrubber, fast-forward and
 * exit-scrubber hints. The progress-bar and scrubber callbacks here set the flags that isHintReady
 * reads for those types, and then recheck the queue. The live-screen callbacks are overridden to
 * do nothing.
 */
package app.hints;

import android.content.Context;

import app.hint.Hint.HintType;
import app.hint.HintController;
import app.hint.HintTouchHandler;
import app.hint.TvBubblesHint;
import app.hint.TvExitScrubberHint;
import app.hint.TvFastForwardHint;
import app.hint.TvScrubberHint;

import com.garnelix.circle.CircleClientApplication;

import logging.Logger2;

public class TimelineHintPresenter extends HintPresenter{

    /**
     * The no-argument base constructor runs first and does no setup, so the setup is repeated
     * here. It does not mark HINT_MENU and fills the queue without checking isAllHintsShown.
     */
    public TimelineHintPresenter(Context context, HintController controller) {
        this.controller = controller;
        this.controller.setClickListener(this);

        bubbleBounds = createBubbleBounds(context);
        touchHandler = new HintTouchHandler(context);
        preferences = CircleClientApplication.getInstance().getPreferences();

        hintQueue.add(new TvBubblesHint());

        hintQueue.add(new TvScrubberHint());
        hintQueue.add(new TvFastForwardHint());
        hintQueue.add(new TvExitScrubberHint());

        showNextHint();
    }

    @Override
    public void onProgressBarVisibility() {
        if (isAllHintsShown()){
            return;
        }
        
        Logger2.tag(getClass().getSimpleName()).info("onProgressBarVisibility ");
        // Each of these flags stays true until reset, so one progress-bar show is enough to keep
        // the scrubber hint ready.
        progressVisible = true;
        showNextHint();
    }

    @Override
    public void onScrubberEnded() {
        if (isAllHintsShown()){
            return;
        }
        Logger2.tag(getClass().getSimpleName()).info("onScrubberEnded ");
        scrubberEnded = true;
        showNextHint();
    }

    @Override
    public void onScrubberSelected() {
        if (isAllHintsShown()){
            return;
        }
        Logger2.tag(getClass().getSimpleName()).info("onScrubberSelected ");
        fastForwardPending = true;
        showNextHint();
    }

    @Override
    public void setBubblesEnabled(int remoteCount) {
        if (isAllHintsShown()){
            return;
        }
        // When bubbles become enabled, a fresh hint goes through offerHint instead of the queue
        // walk the base class uses.
        boolean bubblesEnabled = remoteCount > 0;

        if (bubblesEnabled != this.bubblesEnabled) {
            this.bubblesEnabled = bubblesEnabled;
            if (bubblesEnabled) {
                offerHint(new TvBubblesHint());
            } else if (currentHint != null
                    && currentHint.getTopPositionProvider() == HintType.HINT_BUBBLES) {
                clearAndShowNext();
            }
        }
    }

    /**
     * The callbacks from here on are left empty, so these events never change hint state on the
     * timeline.
     */
    @Override
    public void onMoreActivityUpdated(String eventId, boolean hasActivity) {
        //suppress
    }

    @Override
    public void onPttStartRecording(boolean canRecord) {
        //suppress
    }

    @Override
    public void onPttStopRecording() {
        //suppress
    }

    @Override
    public void onBubblesMoreActivityShown() {
        //suppress
    }

    @Override
    public void onAllHintRead() {
        //suppress
    }

    @Override
    public void onDownloadHintRead() {
        //suppress
    }
}
