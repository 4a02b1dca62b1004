/*
 * Base for hints whose touches are judged by a fresh OutsideTouchPolicy, one instance per hint.
 */
package app.hint;

public abstract class EventHint extends Hint {

    EventHint(HintType topPositionProvider, int textResId, int iconResId, HintMode...modes) {
        super(topPositionProvider, new OutsideTouchPolicy(), textResId, iconResId, modes);
    }
}
