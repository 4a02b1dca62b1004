package app.hint;

/**
 * Decides, per gesture and touch area, whether a hint reacts. The gesture may be null when the
 * detector classified nothing.
 */
public abstract class TouchPolicy {

    public enum GestureType {
        TAP,
        TOUCH_DOWN,
        FLING,
        PRESS
    }

    public enum TouchArea {
        OUTSIDE,
        IN_EXCLUDED,
        IN_WEAK
    }

    /**
     * define what to do with event
     *
     * @return null if the event needs no further handling, true if the hint should react to it, false otherwise
     */
    abstract Boolean evaluate(GestureType gestureType, TouchArea touchArea
    );

}
