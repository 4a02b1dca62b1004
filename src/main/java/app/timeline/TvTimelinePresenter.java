/*
 * Adapts the presenter to a key-driven TV scroll widget. It observes the shared TimelineState. On
 * each notification it reads the last key code and, when the state is live, scrolls the selected
 * bubble: forward for up or previous, backward for down or next. attachLockBubble registers the
 * observers, and the context as well when it is a StreamActivity; release unregisters them. Focus
 * changes switch the widget's bubble-selected flag, and the live bubble is built without the lock
 * bubble's show and hide listener.
 */
package app.timeline;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.hints.HintPresenter;

import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.timeline.LiveBubbleView;
import com.garnelix.circle.presentation.widget.timeline.TimelineState;
import com.garnelix.circle.presentation.widget.timeline.TvTimeLineScrollView;

import java.util.Observable;
import java.util.Observer;

import logging.Logger2;

public class TvTimelinePresenter<T extends TvTimeLineScrollView> extends TimelinePresenter<T> implements Observer {

    HintPresenter hints;
    boolean customMibeVelAllowed;
    /**
     * getInstance returns a shared object, so registrations outlive this presenter unless release
     * removes them.
     */
    TimelineState navigation = TimelineState.getInstance();

    public TvTimelinePresenter(Context context, T view, TimelineView timelineView) {
        super(context, view, timelineView);

        // Gaining focus runs onFocusGained, which also marks the bubble as selected. Losing focus
        // only clears the flag.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    onFocusGained();
                } else {
                    view.setIsBubbleSelected(false);
                }
            }
        });
    }

    /**
     * hints and customMibeVelAllowed reach the view only here, so they must be set before this
     * call. Repeated calls are harmless because Observable ignores duplicate observers.
     */
    @Override
    public void attachLockBubble(View holder) {
        super.attachLockBubble(holder);
        this.navigation.addObserver(this);
        // When the cast fails the exception is swallowed. This presenter's own registration on the
        // line above still holds.
        try {
            this.navigation.addObserver((StreamActivity) this.context);
        } catch (ClassCastException e) {
            // context is not always a StreamActivity
        }
        view.setNavigation(this.navigation);
        view.setHints(this.hints);
        view.setIsCustomMibeVelAllowed(this.customMibeVelAllowed);
    }

    @Override
    public void release() {
        super.release();
        this.navigation.deleteObserver(this);
        // This instanceof check matches the cast attempted in attachLockBubble, so only a context
        // registered there is removed.
        if (this.context instanceof StreamActivity) {
            this.navigation.deleteObserver((StreamActivity) this.context);
        }
    }

    public boolean isScrolledToBubble() {
        return view != null && view.isAtLastPosition();
    }

    public void setBubbleSelected(boolean isBubbleSelected) {
        if(view != null) {
            view.setIsBubbleSelected(isBubbleSelected);
        }
    }

    public void setMibeVelStarted(boolean isMibeVelStarted) {
        if(view != null) {
            view.setIsMibeVelStarted(isMibeVelStarted);
        }
    }

    @Override
    protected View createLiveBubble(ViewGroup parent) {
        // Removes the listener set by the superclass, so on TV the live bubble never shows or
        // hides lockBubble.
        LiveBubbleView bubble = (LiveBubbleView) super.createLiveBubble(parent);
        bubble.setOnBottomPositionHitListener(null);
        return bubble;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes that only TimelineState instances notify this observer. getPosition
        // holds a KeyEvent key code here.
        TimelineState state = (TimelineState) observable;
        int keyCode = state.getPosition();

        Logger2.tag(this.getClass().getSimpleName())
                .info("update, keyCode: %s", keyCode);

        // Any other key code, or a state that is not live, leaves the widget as it is. Example:
        // KEYCODE_DPAD_UP while live calls scrollToSelectedBubble with true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                if(state.isLive())
                    this.scrollToSelectedBubble(false);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if(state.isLive())
                    this.scrollToSelectedBubble(true);
                break;
            }
        }

    }

    @Override
    public void onFocusGained() {
        super.onFocusGained();

        view.setIsBubbleSelected(true);
    }

    public TimelineState getNavigation() {
        return this.navigation;
    }

    /**
     * Scrolls from the widget's currently selected bubble position in the given direction.
     */
    public void scrollToSelectedBubble(boolean forward) {
        view.scrollBubble(view.getPositionOfSelectedBubble(), forward);
    }

    public void setCustomMibeVelAllowed(boolean customMibeVelAllowed) {
        this.customMibeVelAllowed = customMibeVelAllowed;
    }

    public void setHintPresenter(HintPresenter hints) {
        this.hints = hints;
    }
}
