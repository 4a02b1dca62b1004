/*
 * Turns touch events on timeline items into taps, long presses, horizontal drags and vertical
 * drags. Horizontal drags are passed to TimelineCallbacks as translateBy and snapToNearest, and
 * vertical drags are forwarded as raw events. DOWN records the start point and, for a view with an
 * id, schedules a long press 1000 ms later on the Handler. The first MOVE past a quarter of
 * getThresholdBase vertically, or past half of it horizontally, fixes the gesture type and cancels
 * the pending press. UP either snaps a horizontal drag or reports a tap. After reset clears the
 * callbacks, the handlers do nothing and onTouch simply consumes events.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;

public class TouchGestureDetector implements TouchHandler {

    private TimelineCallbacks callbacks;

    /**
     * new Handler() binds to the looper of the constructing thread, which is where the long-press
     * runnable runs.
     */
    private Handler handler = new Handler();
    /**
     * Store pressed view information(for event handlers)
     */
    private View pressedView;
    /**
     * Store pressed view information(for event handlers)
     */
    private DateTime downTime;
    /**
     * Actual gesture type triggering different results
     */
    private GestureType gestureType = null;
    /**
     * Last x pos for single dragging
     */
    private float lastX;

    /**
     * The callbacks' translation at the previous move, so that translation changes made elsewhere
     * between moves are added to the drag step.
     */
    private float lastTranslation;
    /**
     * Touch down position
     */
    private float downX;
    private float downY;
    /**
     * Set on DOWN. Cleared once a vertical drag is detected, and on UP.
     */
    private boolean dragPending;
    private boolean dragging;
    /**
     * Listener for action start and end
     */
    private OnInteractionListener listener;

    /**
     * Removes current callback
     */
    @Override
    public void reset() {
        callbacks = null;
        listener = null;
        clearPending();
    }

    public TouchGestureDetector(TimelineCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public TouchGestureDetector(TimelineCallbacks callbacks, OnInteractionListener listener) {
        this.callbacks = callbacks;
        this.listener = listener;
    }

    /**
     * With a threshold of 80, the horizontal slop is 40 and the vertical slop is 20. With no
     * callbacks the slop is MAX_VALUE, so no move can qualify.
     */
    private int horizontalSlop() {
        if (callbacks == null) {
            return Integer.MAX_VALUE;
        }
        return callbacks.getThresholdBase() / 2;
    }

    private int verticalSlop() {
        if (callbacks == null) {
            return Integer.MAX_VALUE;
        }
        return callbacks.getThresholdBase() / 4;
    }

    private void onTouchDown(View v, MotionEvent event) {
        if (callbacks == null) {
            return;
        }
        recordDownY(event);
        recordDown(event);
        // Clearing the type stops forwarding that was left over from a previous vertical drag.
        gestureType = null;
        if (isValidTarget(v)) {
            startLongPress(v);
        }
    }

    private void onTouchMove(MotionEvent event, boolean dragPending) {
        if (callbacks == null) {
            return;
        }
        if (!dragPending) {
            return;
        }
        if (dragging) {
            // The step is finger movement plus the change in translation since the last move. With
            // lastX 100, x 130 and a translation going from 50 to 60, scrollDiff = 30 + 10 = 40.
            float diff = callbacks.getCurrentTranslationX() - lastTranslation;
            float scrollDiff = event.getX() - lastX + diff;
            lastX = event.getX();
            lastTranslation = callbacks.getCurrentTranslationX();
            scrollBy(scrollDiff);
            return;
        }

        float distanceX = Math.abs(event.getX() - downX);
        float distanceY = Math.abs(event.getY() - downY);

        // Vertical is checked first, so a move past both slops counts as vertical.
        if (distanceY > verticalSlop()) {
            setVerticalDrag();

            // Later moves then return early, and the pending tap and long press are cancelled.
            clearDragPending();
            clearPending();
        } else if (distanceX > horizontalSlop()) {
            onLongPressCancelled();

            clearPending();
            beginHorizontalDrag(event.getX());
        }
    }

    private void onTouchUp() {
        if (callbacks == null) {
            return;
        }
        // A tap is reported only if the long press neither fired nor was cancelled.
        if (dragging) {
            endDrag();
        } else if (hasPendingTap()) {
            handleTap();
        }
        resetState();
    }

    private void scrollBy(float x) {
        if (callbacks == null) {
            return;
        }
        callbacks.translateBy(Math.round(x));
    }

    private void clearDragPending() {
        dragPending = false;
    }

    private void endDrag() {
        if (callbacks != null) {
            callbacks.snapToNearest();
        }
    }

    private boolean hasPendingTap() {
        // downTime is cleared when the long press fires, so a release after a long press reports
        // no tap.
        return pressedView != null && downTime != null;
    }

    private void recordDownY(MotionEvent event) {
        downY = event.getY();
    }

    private void recordDown(MotionEvent event) {
        downX = event.getX();
        dragPending = true;
    }

    private void setVerticalDrag() {
        gestureType = GestureType.V_DRAG;
    }

    private void onLongPressCancelled() {
    }

    private void beginHorizontalDrag(float x) {
        gestureType = GestureType.H_DRAG;
        dragging = true;
        lastX = x;
        lastTranslation = callbacks.getCurrentTranslationX();
    }

    /**
     * Clears gesture pending flags
     */
    private void clearPending() {
        pressedView = null;
        downTime = null;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isValidTarget(View v) {
        return v != null && v.getId() != View.NO_ID;
    }

    /**
     * Reports a single tap if released before the long press delay
     */
    private void handleTap() {
        // Cancels the pending long press. The 1000 ms checkpoint matches the long-press delay, so
        // a release that arrives before the runnable fires is usually treated as a tap.
        handler.removeCallbacksAndMessages(null);

        if (downTime != null && callbacks != null) {
            DateTime now = new DateTime();
            DateTime checkPoint = downTime.plusMillis(1000);

            downTime = null;
            if (now.isBefore(checkPoint)) {
                gestureType = GestureType.SINGLE_TAP;
                callbacks.onTap(pressedView);
            }
        }
    }

    private boolean isVerticalDragging() {
        return gestureType != null && gestureType.equals(GestureType.V_DRAG);
    }

    private void startLongPress(View view) {
        if (callbacks == null) {
            return;
        }
        pressedView = view;
        downTime = new DateTime();
        gestureType = GestureType.LONG_TAP;

        // The delay matches the tap checkpoint in handleTap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downTime = null;
                if (callbacks != null && pressedView != null) {
                    callbacks.onLongPress(pressedView);
                }
            }
        }, 1000L);
    }

    /**
     * gestureType is kept, so the UP that ends a vertical drag is still forwarded by onTouch.
     */
    private void resetState() {
        if (callbacks == null) {
            return;
        }
        dragging = false;
        lastX = 0;
        downX = 0;
        downY = 0;
        dragPending = false;
    }

    private void forwardEvent(MotionEvent event) {
        if (callbacks == null) {
            return;
        }
        callbacks.forwardTouch(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (callbacks == null) {
            return true;
        }
        // A snapshot of the flag from before this event, which is what onTouchMove checks.
        boolean dragPending = this.dragPending;

        // ACTION_MASK strips the pointer index, so pointer events match their base constants.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onInteractionStart();
                }
                onTouchDown(view, motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(motionEvent, dragPending);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_SCROLL:
                // These events return before the forwarding check, so they are never passed on,
                // not even during a vertical drag.
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                if (listener != null) {
                    listener.onInteractionEnd();
                }
                break;
        }

        // Every event of a vertical gesture is forwarded, including the MOVE that classified it
        // and the final UP.
        if (isVerticalDragging()) {
            forwardEvent(motionEvent);
        }

        return true;
    }

    private enum GestureType {
        SINGLE_TAP, LONG_TAP, V_DRAG, H_DRAG
    }
}
