/*
 * Connects a TimelineView2 to a TouchGestureDetector that is given this view as its callbacks.
 * Each touch goes to the view's own onTouch and then to the detector, whose result decides whether
 * the touch is consumed. Tap, long-press, drag and snap callbacks forward to the gesture or
 * side-panel listener only while the view is shown. Horizontal translation is the change in
 * on-screen x since attach.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger2;

public class TouchableScrollView extends TimelineView2 implements TimelineCallbacks {

    /**
     * Screen x recorded on attach; getCurrentTranslationX measures against it.
     */
    private int originX;
    private int currentX;
    private TouchHandler touchHandler;
    int[] location = new int[2];

    public TouchableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateOriginX() {
        getLocationOnScreen(location);
        currentX = location[0];
    }

    @Override
    public void snapToNearest() {
        if (sidePanelDragListener != null && isShown()) {
            sidePanelDragListener.snapToNearest();
        }
    }

    @Override
    public void onTap(View view) {
        if (gesturesListener != null && isShown()) {
            gesturesListener.onItemSelected(view);
        }
    }

    @Override
    public void onLongPress(View view) {
        if (gesturesListener != null && isShown()) {
            gesturesListener.onItemDeselected(view);
        }
    }

    @Override
    public int getCurrentTranslationX() {
        updateOriginX();
        // Example: attached at x 0 and now at -120, the result is -120.
        return currentX - originX;
    }

    @Override
    protected void onAttachedToWindow() {
        // The detector is created before the touch listener is installed, because that listener
        // calls it on every event.
        touchHandler = new TouchGestureDetector(this, this);
        updateOriginX();
        originX = currentX;
        super.onAttachedToWindow();
        setOnTouchListener(getOnTouchListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        // An IncompatibleClassChangeError from the superclass detach is logged and swallowed, so
        // the touch listener is still removed and the detector reset.
        try {
            super.onDetachedFromWindow();
        } catch (IncompatibleClassChangeError error) {
            Logger2.e(getClass().getSimpleName()).d(error);
        }
        setOnTouchListener(null);
        touchHandler.reset();
    }

    @Override
    public void translateBy(int x) {
        if (sidePanelDragListener != null && isShown()) {
            sidePanelDragListener.translateBy(Math.round(x));
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The view's own onTouch sees every event first, but only the detector's return value
            // is reported.
            TouchableScrollView.this.onTouch(view, event);
            return touchHandler.onTouch(view, event);
        }
    };

    @Override
    protected View.OnTouchListener getOnTouchListener() {
        return touchListener;
    }

    @Override
    public int getThresholdBase() {
        return getWidth();
    }

    @Override
    public void forwardTouch(MotionEvent event) {
        // Lets the detector hand an event to the inherited onTouchEvent handling.
        super.onTouchEvent(event);
    }

}
