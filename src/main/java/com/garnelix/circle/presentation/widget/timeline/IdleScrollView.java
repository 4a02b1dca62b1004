/*
 * Detects when the scroll position has stopped changing and then calls the subclass hook
 * onScrollIdle. Each scroll change clears pending posts and restarts a polling runnable. That
 * runnable finishes only when two ticks read the same position and no touch is active. Touch state
 * comes from the view's own touch listener and from the interaction callbacks. The handler exists
 * only between attach and detach, so polling stops once the view is detached.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import logging.Logger2;

public abstract class IdleScrollView extends ScrollView implements ViewTreeObserver.OnScrollChangedListener, View.OnTouchListener, OnInteractionListener {
    /**
     * Set true on every poll tick and false once idle is detected; subclasses read it through
     * isScrolling.
     */
    private boolean scrolling;
    /**
     * True after DOWN or MOVE and false after any other touch action, or set by the interaction
     * callbacks; while true, polling keeps going.
     */
    private boolean touching;
    /**
     * Created on attach and null after detach, which is why every post is guarded.
     */
    private Handler handler;

    // Polls every 16 ms until the scroll position stops changing while not touched
    private final Runnable idleChecker = new Runnable() {
        // The value -1 means no reading yet, so idle needs two ticks: at 300 then 300 again while
        // untouched. It is reset after idle so the next chain starts fresh.
        private int lastScrollY = -1;

        @Override
        public void run() {
            scrolling = true;
            int currentScrollY = getScrollY();
            if (lastScrollY == currentScrollY && !touching) {
                lastScrollY = -1;
                scrolling = false;
                onScrollIdle();
            } else {
                lastScrollY = currentScrollY;
                if (handler != null) {
                    handler.postDelayed(idleChecker, 16);
                }
            }
        }
    };

    public IdleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onScrollIdle();

    protected void restartIdleCheck() {
        if (handler != null) {
            // Drops every pending post on this handler, so only one poll chain runs at a time.
            handler.removeCallbacksAndMessages(null);
            handler.post(idleChecker);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnTouchListener(this);
        handler = new Handler();
        // Only the no-argument onScrollChanged callback of this listener is left for subclasses to
        // implement.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.setOnTouchListener(null);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        try {
            getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch(IncompatibleClassChangeError error) {
            Logger2.e(this.getClass().getSimpleName()).d(error);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets ScrollView still handle the event itself.
        touching = event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN;
        return false;
    }

    @Override
    protected void onScrollChanged(int x, int y, int _x, int _y) {
        super.onScrollChanged(x,y,_x,_y);
        // Any change in position restarts idle detection from scratch.
        restartIdleCheck();
    }

    @Override
    public void onInteractionStart() {
        touching = true;
    }

    @Override
    public void onInteractionEnd() {
        touching = false;
    }

    protected boolean isScrolling() {
        return scrolling;
    }
}
