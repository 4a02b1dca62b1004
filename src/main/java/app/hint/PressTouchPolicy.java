/*
 * Reacts to any recorded tap, fling or press anywhere except the excluded area; a touch-down
 * alone, or no gesture, returns false.
 */
package app.hint;

public class PressTouchPolicy extends TouchPolicy {

    @Override
    Boolean evaluate(GestureType gestureType, TouchArea touchArea) {
        if (touchArea == TouchArea.IN_EXCLUDED) return null;
        return gestureType != null && gestureType != GestureType.TOUCH_DOWN;
    }
}
