/*
 * Base for hints that get a fresh PressTouchPolicy, reacting to completed gestures rather than to
 * touch-downs.
 */
package app.hint;

public abstract class TouchHint extends Hint {

    TouchHint(HintType topPositionProvider, int textResId, int iconResId, HintMode... modes) {
        super(topPositionProvider, new PressTouchPolicy(), textResId, iconResId, modes);
    }
}
