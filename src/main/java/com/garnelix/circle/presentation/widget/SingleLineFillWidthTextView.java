/*
 * TextView that picks its own text size so the text fills its width in getLinesCount lines, which
 * is one unless a subclass overrides it. After each measure pass, fitTextSize measures a detached
 * probe TextView that has the same text, typeface and padding at unconstrained width. It then
 * changes the probe's size in halving steps until TextFitter reports a fit or the search stops,
 * and applies the last tried size to this view.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This text view tries to fill whole width. It means font size
 * is computed automatically.
 *
 */
public class SingleLineFillWidthTextView extends TextView {

    private static final String TAG = SingleLineFillWidthTextView.class.getSimpleName();

    public SingleLineFillWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize();
    }

    public SingleLineFillWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    public SingleLineFillWidthTextView(Context context) {
        super(context);
        initTextSize();
    }

    private void initTextSize(){
        // The plain setTextSize overload uses sp, and 900 matches the size at which fitTextSize
        // starts its search.
        final float uninitializedTextSizePx = 900;
        setTextSize(uninitializedTextSizePx);
    }

    /**
     * Override this method if you require different number of lines
     *
     * @return number of lines
     */
    protected int getLinesCount() {
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fitting runs after super.onMeasure so this view's measured width, which TextFitter
        // compares against, is already set.
        fitTextSize();
    }

    /**
     * Searches by halving steps for the text size at which a probe view
     * with the same text fills this view's width.
     */
    protected void fitTextSize() {
        int finalTextSizePx = 900;
        int textPixelsChange = 450;
        int minTextPixelsChange = 1;

        TextView probe = new TextView(getContext());
        probe.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        probe.setTypeface(getTypeface());
        probe.setText(getText());
        probe.setTextSize(finalTextSizePx);
        // UNSPECIFIED specs let the probe grow as wide as its text instead of wrapping to this
        // view's width.
        int minMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        probe.measure(minMeasureSpec, minMeasureSpec);

        TextFitter textFitter = new TextFitter(probe, this);
        textFitter.updateState();

        // Sizes reached by growing are recorded; for example, with a step of 1, growing 39 to 40,
        // finding 40 too wide, shrinking to 39 and then trying 40 again stops the loop at 39.
        List<Integer> tested = new ArrayList<>();

        while (!textFitter.fitted) {

            int newTextSizePx = 0;
            if (textFitter.tooLarge) {
                // Nothing smaller than 1 can be tried, e.g. when the padding alone is wider than
                // this view.
                if (finalTextSizePx <= 1) {
                    break;
                }
                newTextSizePx = finalTextSizePx - textPixelsChange;
            }else {
                if (tested.contains(finalTextSizePx + textPixelsChange)) {
                    break;
                }
                newTextSizePx = finalTextSizePx + textPixelsChange;
                tested.add(newTextSizePx);
            }

            // The step halves through 450, 225, 112, 56, 28, 14, 7, 3 to 1 and then stays at 1.
            if (textPixelsChange > minTextPixelsChange) {
                textPixelsChange = textPixelsChange / 2;
            }

            finalTextSizePx = newTextSizePx;
            probe.setTextSize(finalTextSizePx);
            probe.measure(minMeasureSpec, minMeasureSpec);

            textFitter.updateState();
        }

        // The last tried size is applied in sp, the same unit the probe was sized in.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, finalTextSizePx);
    }

    /**
     * Holds the result of comparing the probe's measured width with this view's, read by the
     * search loop after each probe measure.
     */
    private class TextFitter {

        private TextView probeView;
        private TextView targetView;
        boolean tooLarge;
        boolean fitted;

        TextFitter(TextView probeView, TextView targetView) {
            this.probeView = probeView;
            this.targetView = targetView;
        }

        void updateState() {
            int widthDiff = probeView.getMeasuredWidth() - targetView.getMeasuredWidth();
            // The local flag is true when the probe is narrower than the target, and the field
            // stores its negation, so the field means the probe is at least as wide and the loop
            // should shrink.
            boolean tooLarge = widthDiff < 0;
            widthDiff = Math.abs(widthDiff);
            this.tooLarge = !tooLarge;

            // A fit needs the wanted line count and a probe 1 to 10 pixels narrower than the
            // target; for example, with a target of 300, a probe of 295 fits, while a probe of
            // exactly 300 does not fit and sets tooLarge.
            fitted = probeView.getLineCount() == getLinesCount()
                    && tooLarge
                    && widthDiff <= 10;
        }
    }
}
