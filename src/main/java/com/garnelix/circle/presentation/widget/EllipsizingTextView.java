package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text size step by step until the text is laid out without ellipsis,
 * as judged by the subclass's checkEllipsis(). Once finalized, the size is kept until the text
 * changes.
 */
public abstract class EllipsizingTextView extends TextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    private static final float STEP_PX = 1f;

    private boolean finalized;
    private boolean fitting;

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    /**
     * @return true when the current size counts as fitted
     */
    abstract boolean checkEllipsis();

    abstract void clearState();

    /**
     * Ellipsized characters on the last line; -1 when the text needs more lines than allowed or
     * no layout exists yet.
     */
    protected int getEllipsisCount() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return -1;
        }
        int lines = layout.getLineCount();
        if (getMaxLines() > 0 && lines > getMaxLines()) {
            return -1;
        }
        return layout.getEllipsisCount(lines - 1);
    }

    protected void setFinilized(boolean finalized) {
        this.finalized = finalized;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        finalized = false;
        clearState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (finalized || fitting) {
            return;
        }
        fitting = true;
        // Shrinks until the subclass reports a fit or the smallest size is reached.
        while (!checkEllipsis() && getTextSize() - STEP_PX >= MIN_TEXT_SIZE_PX) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - STEP_PX);
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            super.onLayout(changed, left, top, right, bottom);
        }
        fitting = false;
    }
}
