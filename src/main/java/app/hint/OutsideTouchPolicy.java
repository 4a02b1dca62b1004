/*
 * Reacts to a touch-down inside the hint's touch rectangle or to any tap, fling or press outside
 * it, and ignores the excluded area.
 */
package app.hint;

public class OutsideTouchPolicy extends TouchPolicy {

    @Override
    Boolean evaluate(GestureType gestureType, TouchArea touchArea) {

        if (touchArea == TouchArea.IN_EXCLUDED) return null;

        return ((touchArea == TouchArea.IN_WEAK && gestureType == GestureType.TOUCH_DOWN)
                || (gestureType != null && touchArea == TouchArea.OUTSIDE && gestureType != GestureType.TOUCH_DOWN));
    }
}
