/*
 * Shows one-time onboarding hints one at a time: the hints wait in an ordered queue, and their
 * shown flags are saved in application preferences under each hint type's name, so a hint marked
 * shown never comes back. UI callbacks set readiness flags and then call showNextHint, which keeps
 * the current hint or picks the first ready one from the queue and shows it through the
 * controller. Clicks, touches and push-to-talk events dismiss the hint, which saves its flag,
 * tells the listener and moves on to the next one. Nothing is shown until both onViewVisible and
 * onLayoutReady have been called. Once every hint type is saved as shown, most callbacks return at
 * once.
 */
package app.hints;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.hint.ActivityPositionProvider;
import app.hint.BubblesHint;
import app.hint.DownloadHint;
import app.hint.FilterHint;
import app.hint.Hint;
import app.hint.Hint.HintMode;
import app.hint.Hint.HintType;
import app.hint.HintController;
import app.hint.HintTouchHandler;
import app.hint.KeepPressingPttHint;
import app.hint.LiveAllHint;
import app.hint.MoreActivityHint;
import app.hint.PttHint;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.domain.model.ViewMode;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.presentation.widget.PlaybackControlsFragment;
import com.garnelix.circle.presentation.widget.timeline.ScreenDimensions;

import app.ui.LiveControlsFragment;

import app.util.ViewUtils;

import logging.Logger2;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The controller sends hint clicks here, and HintTouchHandler reports strong and weak touches back
 * through HintTouchListener.
 */
public class HintPresenter implements View.OnClickListener, HintTouchHandler.HintTouchListener {
    protected HintController controller;

    /**
     * Order matters: findNextHint walks this list from the front, so an earlier hint that is not
     * ready and cannot be skipped holds back every hint after it.
     */
    protected List<Hint> hintQueue = new LinkedList<>();
    /**
     * At most one hint is current. Hiding it keeps the reference; only dismissal or
     * clearAndShowNext sets it back to null.
     */
    protected Hint currentHint = null;

    protected HintTouchHandler touchHandler;
    /**
     * Screen area on the larger side's far edge, set as the touch rect of bubbles and filter hints
     * when they appear.
     */
    protected Rect bubbleBounds;
    protected ApplicationPreferences preferences;
    /**
     * Null means the normal screen. It becomes LIVE or PLAYBACK in onViewModeBound, SETTINGS or
     * null in onViewModeChanged, and INACTIVE_HINTS in deactivate, and is passed to every
     * supportsMode check.
     */
    protected HintMode screenMode = null;

    private HintListener listener = null;
    /**
     * Cache for isAllHintsShown; it is only ever set to true.
     */
    protected boolean allHintsShown = false;

    /**
     * Readiness flags read by isHintReady and canContinueWith. reset sets them all back to false.
     */
    boolean progressVisible = false;
    boolean fastForwardPending = false;
    boolean scrubberEnded = false;
    boolean allHintsEnabled = false;
    boolean hintsVisible = false;
    boolean bubblesEnabled = false;
    boolean filterEnabled = false;
    /**
     * Wall-clock milliseconds when push-to-talk recording began, or -1 when it could not record or
     * has not started.
     */
    long recordStartTime = -1;
    boolean activityPending = false;

    /**
     * Global gate checked last in isHintReady, so no hint can show while this is false.
     */
    boolean readyToShow = false;
    private boolean viewAttached = false;
    private boolean layoutReady = false;


    /**
     * Callbacks to the screen that hosts the hints; each call site checks for a null listener
     * first.
     */
    public interface HintListener {
        void onFilterRequested();

        void onDownloadHintChanged(boolean show);

        void onHintsDone();
        void clear ();
    }

    public HintPresenter() {
    }

    /**
     * HINT_MENU is saved as shown at once, so it does not keep isAllHintsShown from becoming true.
     * The showNextHint call here finds nothing yet, because readyToShow is still false and
     * isHintReady rejects every hint.
     */
    public HintPresenter(Context context, HintController controller) {
        this.controller = controller;
        this.controller.setClickListener(this);
        bubbleBounds = createBubbleBounds(context);
        touchHandler = new HintTouchHandler(context);
        preferences = CircleClientApplication.getInstance().getPreferences();

        markHintShown(Hint.HintType.HINT_MENU);

        if (!isAllHintsShown()){
            hintQueue.add(new PttHint());
            hintQueue.add(new KeepPressingPttHint());

            hintQueue.add(new BubblesHint());
            hintQueue.add(new FilterHint());

            hintQueue.add(new DownloadHint());

            hintQueue.add(new LiveAllHint());
            showNextHint();
        }
    }

    public void clearLayoutReady() {
        layoutReady = false;
    }

    public void onProgressBarVisibility() {
        //no op
    }

    public void onScrubberEnded() {
        //no op
    }

    public void onScrubberSelected() {
        //no op
    }

    /**
     * Persisted by enum name, so the flag survives new presenter instances.
     */
    private void markHintShown(HintType type){
        preferences.setHintIsShown(type.name(), true);
    }

    private boolean isHintShown(HintType type){
        return preferences.isHintShown(type.name());
    }

    /**
     * A hint that was ever saved as shown counts as dismissed, whether it was read, cancelled or
     * skipped.
     */
    private boolean isHintDismissed(Hint hint){
        return isHintShown(hint.getTopPositionProvider());
    }

    protected void onHintDismissed() {
        onHintRead(true);
    }

    /**
     * processDownloads is false on the touch path, so the listener is not told that the download
     * hint went away in that case.
     */
    private void onHintRead(boolean processDownloads) {
        Logger2.tag(getClass().getSimpleName()).info("onReadHint: %s", currentHint.getTopPositionProvider());

        HintType hintType = currentHint.getTopPositionProvider();

        // The flag is saved before currentHint is cleared, because the type comes from
        // currentHint.
        markHintRead(currentHint);
        currentHint = null;

        switch (hintType) {
            case HINT_DOWNLOAD:
                if (listener != null && processDownloads) {
                    listener.onDownloadHintChanged(false);
                }
                break;
            case HINT_FILTER:
                if (listener != null) {
                    listener.onFilterRequested();
                }

                break;
        }

        // This runs before the check below, and canShowPttHint needs currentHint to be null, so
        // onHintsDone fires only when no further hint was picked.
        showNextHint();

        if (getListener() != null && canShowPttHint()) {
            getListener().onHintsDone();
        }
    }

    protected void markHintRead(Hint hint) {
        markHintShown(hint.getTopPositionProvider());
    }

    /**
     * Shows a hint created on the fly that is not in the queue. If the current hint is still
     * active in this mode, a hint of another type is dropped rather than queued.
     */
    protected void offerHint(Hint hint) {
        if (isHintDismissed(hint)) {
            return;
        }

        if (!isHintReady(hint)) {
            return;
        }

        //replace the current hint unless it is active in this mode
        if (!hasActiveHint()) {

            if (currentHint != null){
                hideHint();
            }

            currentHint = hint;
            showHint(hint);
        } else if (currentHint.getTopPositionProvider() == hint.getTopPositionProvider()) {
            showHint(currentHint);
        }
    }



    /**
     * Runs only after the controller has shown the hint, so listener and touch-rect setup follow
     * the actual display.
     */
    protected void onHintShown() {
        Logger2.tag(getClass().getSimpleName()).info("onShownHint: %s", currentHint.getTopPositionProvider());

        switch (currentHint.getTopPositionProvider()) {
            case HINT_DOWNLOAD:
                if (listener != null) {
                    listener.onDownloadHintChanged(true);
                }

                break;
            case HINT_BUBBLES:
            case HINT_FILTER:
                //init final rect
                if (bubbleBounds == null) {
                    Logger2.tag(getClass().getSimpleName()).error("Weak view for events hint is null");
                } else {
                    currentHint.setTouchRect(bubbleBounds);
                }
                break;
        }
    }

    /**
     * The guard reads currentHint's shown flag, so a hint already on screen is not sent to the
     * controller a second time.
     */
    private void showHint(Hint hint) {
        if (currentHint == null || currentHint.isShown()){
            return;
        }

        currentHint.setShown(true);
        if (controller != null) {
            controller.showHint(hint);
            onHintShown();
        }
    }

    /**
     * If the current hint still supports the screen mode, it is kept and shown only when ready.
     * Otherwise it is hidden and replaced with the next ready queued hint, or with null.
     */
    protected void showNextHint() {
        if (hasActiveHint()){
            if (isHintReady(currentHint)) {
                showHint(currentHint);
            }
        } else {
            if (currentHint != null) {
                hideHint();
            }
            currentHint = findNextHint();
            if (currentHint != null) {
                showHint(currentHint);
            }
        }
    }


    /**
     * Hides before clearing, because hideHint works through currentHint.
     */
    protected void clearAndShowNext(){
        hideHint();
        currentHint = null;
        showNextHint();
    }



    /**
     * Skips hints already shown and returns the first ready one. An unready hint stops the search
     * unless canContinueWith allows skipping it, and then null is returned.
     */
    private Hint findNextHint() {
        for (Hint hint : hintQueue) {

            if (isHintDismissed(hint)) {
                continue;
            }

            if (isHintReady(hint)) {
                return hint;
            }

            if (!canContinueWith(hint)) {
                break;
            }
        }
        return null;
    }

    /**
     * True means later queue entries may be tried while this hint waits; a disabled feature lets
     * its hint be skipped.
     */
    protected boolean canContinueWith(Hint hint) {
        switch (hint.getTopPositionProvider()) {
            case HINT_BUBBLES:
                return !bubblesEnabled;
            case HINT_FILTER:
                return !filterEnabled;
            case HINT_ALL:
                return !allHintsEnabled;
            case HINT_PTT:
            case HINT_KEEP_PRESSING_PTT:
                // This works out to "not ready, and the anchor is missing or already sized". For
                // example, a mic button attached but not yet measured makes this false, so
                // findNextHint waits for layout instead of jumping ahead.
                final View hintView = hint.getAnchorView();
                return !(isHintReady(hint) ||
                        (hintView != null && !ViewUtils.isSized(hintView)));
            default:
                // Other types may be skipped only when the hint reports itself interactive.
                return hint.isInteractive();
        }
    }

    /**
     * The handler gets the current hint, which may be null, and reports back through onStrongTouch
     * or onWeakTouch.
     */
    public boolean onTouch(MotionEvent ev) {
        return touchHandler.handleTouch(currentHint, ev, this);
    }

    @Override
    public void onClick(View view) {
        if (currentHint == null){
            return;
        }

        // While shown, a click on the keep-pressing hint replays its animation instead of
        // dismissing it, so the user still has to hold the button.
        if (currentHint.getTopPositionProvider() == HintType.HINT_KEEP_PRESSING_PTT
                && currentHint.isShown()){
            controller.playAnimation();
        } else {
            controller.dismissHint();
            onHintDismissed();
        }
    }

    @Override
    public void onStrongTouch(Hint hint) {
        if (hint != null && hint.isShown()){
            controller.dismissHint();
            onHintRead(false);
        }
    }

    @Override
    public void onWeakTouch(Hint hint) {
        if (hint == null){
            return;
        }

        if (hint.getTopPositionProvider() == HintType.HINT_PTT){
           return;
        }

        onStrongTouch(hint);
    }

    /**
     * Starts from hint.canShow(), and the listed types replace that with presenter flags. For
     * example, HINT_FILTER needs both filterEnabled and hintsVisible.
     */
    protected boolean isHintReady(Hint hint) {
        boolean enabled = hint.canShow();

        switch (hint.getTopPositionProvider()) {
            case HINT_SCRUBBER:
                enabled = progressVisible;
                break;
            case HINT_FASTFORWARD:
                enabled = fastForwardPending;
                break;
            case HINT_EXIT_SCRUBBER:
                enabled = scrubberEnded;
                break;
            case TV_HINT_BUBBLES:
            case HINT_BUBBLES:
                enabled = bubblesEnabled;
                break;
            case HINT_FILTER:
                enabled = filterEnabled && hintsVisible;
                break;
            case HINT_ALL:
                enabled = allHintsEnabled && hintsVisible;
                break;
            case HINT_MORE_ACTIVITY:
                enabled = activityPending && preferences.getLastEventId() != null;
                break;
            case HINT_POWER_SAVING_MODE:
                enabled = true;
                break;
        }

        // Every type also needs readyToShow and support for the current screen mode, including a
        // null mode.
        return enabled && readyToShow && hint.supportsMode(screenMode);
    }

    protected boolean hasActiveHint() {
        if (currentHint == null) {
            return false;
        }
        return currentHint.supportsMode(screenMode);
    }



    /**
     * Spans from one bubble width in from the larger side to its end, across the full smaller
     * side. With a 1920 by 1080 screen and a 200 px bubble it gives Rect(1720, 0, 1920, 1080).
     */
    protected Rect createBubbleBounds(Context context) {
        ScreenDimensions metrics = new ScreenDimensions(context);
        int x = metrics.getLargerSide() - context.getResources()
                .getDimensionPixelOffset(R.dimen.bubble_scaled_size);
        int y = 0;
        int width = metrics.getLargerSide();
        int height = metrics.getSmallerSide();

        return new Rect(x, y, width, height);
    }


    /**
     * The saved event id is what isHintReady needs for the more-activity hint and what
     * onMoreActivityUpdated compares against. The hint is offered only when the provider gives a
     * position other than -1.
     */
    public void onActivityEvent(GeneralActivity event,
                                ActivityPositionProvider eventProvider) {

        if (isAllHintsShown()){
            return;
        }
        controller.setPositionProvider(eventProvider);
        controller.setActivity(event);

        preferences.setLastEventId(event.getId());

        if (eventProvider.getTopPosition(event) != -1) {
            offerHint(new MoreActivityHint());
        }
    }

    /**
     * After hiding, INACTIVE_HINTS makes hasActiveHint and isHintReady depend on which hints
     * support that mode.
     */
    public void deactivate() {
        if (isAllHintsShown()){
            return;
        }
        hideHint();
        this.screenMode = HintMode.INACTIVE_HINTS;
    }

    /**
     * Only hides the view and clears the shown flag; currentHint stays set so it can be shown
     * again.
     */
    protected void hideHint() {
        if (currentHint == null || !currentHint.isShown()) {
            return;
        }

        currentHint.setShown(false);
        if (controller != null) {
            controller.dismissHint();
        }
    }

    /**
     * Cancelling saves both push-to-talk types as shown, so neither comes back even if only one
     * was current.
     */
    public void onPttCancel() {
        if (currentHint == null){
            return;
        }

        if (HintType.HINT_KEEP_PRESSING_PTT == currentHint.getTopPositionProvider()
                || HintType.HINT_PTT == currentHint.getTopPositionProvider()) {

            markHintShown(HintType.HINT_KEEP_PRESSING_PTT);
            markHintShown(HintType.HINT_PTT);

            controller.dismissHint();
            onHintDismissed();
        }
    }

    public void onPttStartRecording(boolean canRecord) {
        if (isAllHintsShown()){
            return;
        }
        Logger2.tag(getClass().getSimpleName()).info("onPttStartRecording, hint: %s", currentHint);
        recordStartTime = canRecord ? Calendar.getInstance().getTimeInMillis() : -1;
    }

    /**
     * A press counts as long enough at 500 ms or more. For example, a start at 1000 and a stop at
     * 1400 is 400 ms, so the keep-pressing hint replays its animation and stays.
     */
    public void onPttStopRecording() {
        if (isAllHintsShown()){
            return;
        }
        Logger2.tag(getClass().getSimpleName()).info("onPttStopRecording, hint:  %s", currentHint);

        if (currentHint == null || !currentHint.isShown()) {
            return;
        }

        if (currentHint.getTopPositionProvider() == HintType.HINT_KEEP_PRESSING_PTT) {

            //if recording time is long enough
            if(recordStartTime != -1 && Calendar.getInstance().getTimeInMillis() - recordStartTime >= 500) {
                controller.dismissHint();
                onHintDismissed();
            } else {
                controller.playAnimation();
            }
        } else if (currentHint.getTopPositionProvider() == HintType.HINT_PTT) {
            //if recording time is long enough
            if(recordStartTime != -1 && Calendar.getInstance().getTimeInMillis() - recordStartTime >= 500) {
                markHintShown(HintType.HINT_KEEP_PRESSING_PTT);
            }

            //hide ptt hint, dismiss keep pressing
            controller.dismissHint();
            onHintDismissed();
        }

    }

    public void onLayoutReady() {
        if (isAllHintsShown()){
            return;
        }
        this.layoutReady = true;
        showIfReady();
    }

    /**
     * Both flags are needed, in either order; whichever callback comes second turns on display.
     */
    protected void showIfReady() {
        if (viewAttached && layoutReady) {
            readyToShow = true;
            showNextHint();
        }
    }

    /**
     * activityPending is set even when no more-activity hint is current, so a later isHintReady
     * can pass.
     */
    public void onMoreActivityUpdated(String eventId, boolean hasActivity) {
        if (isAllHintsShown()){
            return;
        }
        activityPending = true;

        if (currentHint == null || currentHint.getTopPositionProvider() != HintType.HINT_MORE_ACTIVITY){
            return;
        }

        if (eventId != null && eventId.equals(preferences.getLastEventId()) && hasActivity) {
            showNextHint();
        } else {
            // Clearing the saved id makes the more-activity hint not ready until a new activity
            // event saves another.
            preferences.setLastEventId(null);
            clearAndShowNext();
        }
    }

    /**
     * Leaving settings only clears the mode; LIVE or PLAYBACK is set again on the next
     * onViewModeBound.
     */
    public void onViewModeChanged(boolean settingsMode, ViewMode mode) {
        if (isAllHintsShown()){
            return;
        }
        if (!settingsMode) {
            screenMode = null;
        } else {
            hideHint();
            screenMode = HintMode.SETTINGS;
        }
    }

    /**
     * Not gated by isAllHintsShown. Passing false hides nothing and only makes filter and all
     * hints not ready.
     */
    public void setHintsVisible(boolean visible) {
        this.hintsVisible = visible;
        if (visible) {
            showNextHint();
        }
    }

    public void onBubblesMoreActivityShown() {
        if (isAllHintsShown()){
            return;
        }
        if (currentHint != null
                && (currentHint.getTopPositionProvider() == HintType.HINT_BUBBLES
                || currentHint.getTopPositionProvider() == HintType.HINT_MORE_ACTIVITY)
                && currentHint.isShown()) {

            controller.dismissHint();
            onHintDismissed();
        }
    }

    /**
     * Clears readiness flags and the listener but keeps the queue, currentHint, the view and
     * layout flags and the shown cache, so the next onViewVisible or onLayoutReady turns display
     * back on.
     */
    public void reset() {
        progressVisible = false;
       fastForwardPending = false;
        scrubberEnded = false;
        allHintsEnabled  = false;
         hintsVisible = false;
         bubblesEnabled  = false;
        filterEnabled = false;
        activityPending = false;
        recordStartTime = -1;
        screenMode = null;
        readyToShow = false;
        setListener(null);
    }

    /**
     * Checks every HintType, timeline ones included, so one type never saved as shown keeps this
     * false and the answer is recomputed on each call.
     */
    protected boolean isAllHintsShown() {
        if (allHintsShown){
            return allHintsShown;
        }
        for (HintType type : HintType.values()) {
            if (!isHintShown(type)){
                return allHintsShown;
            }
        }
        allHintsShown = true;
        return true;
    }

    public void onViewHidden() {
        viewAttached = false;
    }

    /**
     * Sends the filter hint to the controller again instead of dismissing it.
     */
    public void onFilterHintRead() {
        if (isAllHintsShown()){
            return;
        }
        if (currentHint != null && currentHint.getTopPositionProvider() == HintType.HINT_FILTER
                && currentHint.isShown()) {
            controller.showHint(currentHint);
        }
    }

    public void onDownloadHintRead() {
        if (isAllHintsShown()){
            return;
        }
        if (currentHint != null && currentHint.getTopPositionProvider() == HintType.HINT_DOWNLOAD
                && currentHint.isShown()) {
            controller.dismissHint();
            onHintDismissed();
        }
    }

    /**
     * Not gated by isAllHintsShown; a visible hint is dismissed and saved as shown before the next
     * is picked.
     */
    public void refreshHints() {
        if (currentHint != null && currentHint.isShown()){
            controller.dismissHint();
            onHintDismissed();
        }

        showNextHint();
    }

    public void onViewVisible() {
        if (isAllHintsShown()){
            return;
        }
        viewAttached = true;
        showIfReady();
    }

    /**
     * Only true values lead to any action; false just stores the flag, which makes the filter hint
     * not ready.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        if (isAllHintsShown()){
            return;
        }
        this.filterEnabled = filterEnabled;
        if (filterEnabled) {
            if (hintsVisible && filterEnabled) {
                showNextHint();
            } else if (currentHint != null
                && currentHint.getTopPositionProvider() == HintType.HINT_FILTER) {
                    clearAndShowNext();
            }
        }
    }

    /**
     * Acts only when the enabled state changes, with enabled meaning remoteCount above zero. For
     * example, counts 3 and then 5 do nothing the second time.
     */
    public void setBubblesEnabled(int remoteCount) {
        if (isAllHintsShown()){
            return;
        }
        boolean bubblesEnabled = remoteCount > 0;

        if (bubblesEnabled != this.bubblesEnabled) {
            this.bubblesEnabled = bubblesEnabled;
            if (bubblesEnabled) {
                showNextHint();
            } else if (currentHint != null
                    && currentHint.getTopPositionProvider() == HintType.HINT_BUBBLES) {
                clearAndShowNext();
            }
        }
    }

    /**
     * A SETTINGS mode is left alone. Otherwise the mode follows whichever control set the view
     * shows, and queued hints are anchored to that set's buttons.
     */
    public void onViewModeBound(View view, boolean areHintsAllowed) {
        if (isAllHintsShown()){
            return;
        }
        if (screenMode == HintMode.SETTINGS){
            return;
        }

        if (LiveControlsFragment.isLiveControlsShown(view)) {
            screenMode = HintMode.LIVE;

            View anchor = view.findViewById(R.id.btnMic);

            for (Hint hint : hintQueue) {
                switch (hint.getTopPositionProvider()) {
                    case HINT_PTT:
                    case HINT_KEEP_PRESSING_PTT:
                        hint.setAnchorView(anchor);
                        break;
                }
            }
        } else if (PlaybackControlsFragment.isPlaybackControlsShown(view)) {
            screenMode = HintMode.PLAYBACK;

            View anchor = PlaybackControlsFragment.getDownloadAnchor(view);

            for (Hint hint : hintQueue) {
                switch (hint.getTopPositionProvider()) {
                    case HINT_DOWNLOAD:
                        hint.setAnchorView(anchor);
                        break;
                }
            }
        }

        allHintsEnabled = areHintsAllowed;

        // A current hint that has become unready or inactive is hidden, and a replacement is
        // looked for only if canContinueWith lets the queue move past it.
        if (currentHint != null
                && (!isHintReady(currentHint) || !hasActiveHint())) {
            hideHint();
            if (canContinueWith(currentHint)) {
                showNextHint();
            }
        } else if (currentHint == null) {
            showNextHint();
        }
    }

    protected boolean hasShownHint(HintType hint) {
        return isHintShown(hint);
    }

    /**
     * The required types depend on which features are enabled, and there must be no current hint.
     * The non-short-circuit & evaluates every check.
     */
    public boolean canShowPttHint() {
        boolean canShowPtt = hasShownHint(HintType.HINT_PTT)
                && hasShownHint(HintType.HINT_KEEP_PRESSING_PTT);
        if (bubblesEnabled) {
            canShowPtt &= hasShownHint(HintType.HINT_BUBBLES);
        }

        if (filterEnabled) {
            canShowPtt &= hasShownHint(HintType.HINT_FILTER);
        }

        if (allHintsEnabled) {
            canShowPtt &= hasShownHint(HintType.HINT_ALL);
        }

        return canShowPtt & currentHint == null;
    }

    /**
     * Idle means no hint is ready and both push-to-talk hints were already saved as shown.
     */
    public boolean isPttIdle() {
        if (findNextHint() != null) {
            return false;
        }

        return hasShownHint(HintType.HINT_PTT)
                && hasShownHint(HintType.HINT_KEEP_PRESSING_PTT);
    }

    public boolean isHintVisible() {
        return currentHint != null && currentHint.isShown();
    }

    public void setListener(HintListener listener) {
        this.listener = listener;
    }

    public HintListener getListener() {
        return listener;
    }


    /**
     * Hides without clearing currentHint, so showNextHint can bring the same hint back.
     */
    public void hideHints() {
        hideHint();
    }

    public void onAllHintRead() {
        if (isAllHintsShown()){
            return;
        }
        if (currentHint != null && currentHint.getTopPositionProvider() == HintType.HINT_ALL
                && currentHint.isShown()) {
            controller.dismissHint();
            onHintDismissed();
        }
    }
}
