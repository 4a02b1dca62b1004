/*
 * Turns motion events into a gesture type and a touch area for the shown hint, asks the hint's
 * TouchPolicy whether to react, and reports a reaction as weak (inside the touch rectangle) or
 * strong. Detector callbacks write lastGesture during handleTouch, which reads and clears it right
 * after.
 */
package app.hint;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class HintTouchHandler {

    public interface HintTouchListener {
        void onStrongTouch(Hint hint);

        void onWeakTouch(Hint hint);

    }

    private final GestureDetector gestureDetector;
    /**
     * Set when a touch-down triggers a reaction and cleared at the next touch-down; while it is
     * set, nothing else in that gesture triggers a reaction.
     */
    private boolean touchConsumed = false;

    private TouchPolicy.GestureType lastGesture;

    public HintTouchHandler(Context context) {
        this.gestureDetector = new GestureDetector(context, gestureListener);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Armed by onDown so only the first gesture callback after a down records its type; later
        // callbacks in the same gesture leave lastGesture alone.
        private boolean gestureArmed;

        @Override
        public boolean onDown(MotionEvent e) {
            gestureArmed = true;
            lastGesture = TouchPolicy.GestureType.TOUCH_DOWN;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v2) {
            if (gestureArmed) {
                gestureArmed = false;
                lastGesture = TouchPolicy.GestureType.FLING;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureArmed) {
                gestureArmed = false;
                lastGesture = TouchPolicy.GestureType.PRESS;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v2) {
            if (gestureArmed) {
                gestureArmed = false;
                lastGesture = TouchPolicy.GestureType.FLING;
            }
            return false;
        }

        // GestureDetector delivers show-press and long-press from its timer rather than from
        // onTouchEvent, so this value is set between events and evaluated with the next event.
        @Override
        public void onShowPress(MotionEvent e) {
            if (gestureArmed) {
                gestureArmed = false;
                lastGesture = TouchPolicy.GestureType.PRESS;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (gestureArmed) {
                gestureArmed = false;
                lastGesture = TouchPolicy.GestureType.TAP;
            }
            return false;
        }
    };

    /**
     * Example with OutsideTouchPolicy: a down outside both rects gives OUTSIDE and TOUCH_DOWN, so
     * the policy says false, nothing fires and true is returned; a following scroll gives FLING
     * outside, the policy says true and onStrongTouch fires.
     */
    public boolean handleTouch(Hint hint, MotionEvent event, HintTouchListener hintTouchListener) {
        boolean result = false;
        if (hint != null && hint.isShown() && hint.hasTouchPolicy()) {
            TouchPolicy.TouchArea touchArea = TouchPolicy.TouchArea.OUTSIDE;

            if (hint.hasTouchRect() && isInside(event.getX(), event.getY(), hint.getTouchRect())) {
                touchArea = TouchPolicy.TouchArea.IN_WEAK;
            } else if (isInside(event.getX(), event.getY(), hint.getRectFromProvider())) {
                touchArea = TouchPolicy.TouchArea.IN_EXCLUDED;
            }

            // Must run before evaluate, because the detector's callbacks set lastGesture for this
            // event.
            gestureDetector.onTouchEvent(event);

            Boolean canConsume = hint.getTouchPolicy().evaluate(lastGesture, touchArea);

            TouchPolicy.GestureType gesture = lastGesture;
            if (gesture != null && gesture == TouchPolicy.GestureType.TOUCH_DOWN){
                touchConsumed = false;
            }
            // Cleared so an event that triggers no callback, such as a plain move, is evaluated
            // with a null gesture.
            lastGesture = null;

            if (canConsume == null) return false;

            boolean shouldHandle = canConsume && !touchConsumed;

            if (shouldHandle) {
                if (gesture != null && gesture == TouchPolicy.GestureType.TOUCH_DOWN) {
                    touchConsumed = true;
                }

                if (touchArea == TouchPolicy.TouchArea.IN_WEAK) {
                    hintTouchListener.onWeakTouch(hint);
                } else {
                    hintTouchListener.onStrongTouch(hint);
                }
            }

            if (!touchConsumed && !canConsume) {
                result = true;
            }
        }
        return result;
    }



    private boolean isInside(float x, float y, Rect r) {
        return x <= r.right && x >= r.left && y <= r.bottom && y >= r.top;
    }
}
