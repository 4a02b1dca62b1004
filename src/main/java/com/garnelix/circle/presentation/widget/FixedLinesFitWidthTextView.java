/*
 * Supplies EllipsizingTextView's fit test: text counts as fitted when the ellipsis count is zero,
 * and setFinilized(true) is called then; the state-clearing hook does nothing.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This text view tries to fit text into specified number of lines and
 * it computes font size automatically.
 *
 */
public class FixedLinesFitWidthTextView extends EllipsizingTextView {

    public FixedLinesFitWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedLinesFitWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedLinesFitWidthTextView(Context context) {
        super(context);
    }

    @Override
    boolean checkEllipsis() {
        boolean textFitted = true;
        int ellipsisCount = getEllipsisCount();
        // A negative count gives false, zero gives true and finalizes, and a positive count
        // returns true without finalizing.
        if (ellipsisCount < 0) {
            textFitted = false;
        } else if (ellipsisCount == 0) {
            textFitted = true;
            setFinilized(true);
        }
        return textFitted;
    }

    /**
     * No state of its own is kept, so there is nothing to clear.
     */
    @Override
    void clearState() {

    }

}
