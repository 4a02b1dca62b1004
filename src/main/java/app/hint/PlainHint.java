/*
 * Base for hints with no touch policy, which HintTouchHandler never reacts to.
 */
package app.hint;

public abstract class PlainHint extends Hint {

    PlainHint(HintType topPositionProvider, int textResId, int iconResId, HintMode... modes) {
        super(topPositionProvider, textResId, iconResId, modes);
    }
}
