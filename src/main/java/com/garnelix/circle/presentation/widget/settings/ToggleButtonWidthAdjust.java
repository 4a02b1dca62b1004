/*
 * Keeps a ToggleButton as wide as the widest of a set of candidate texts, so its width stays the
 * same when the text switches. The set starts as the non-empty on and off texts, and
 * setTextsForAdjustment replaces it. onMeasure measures each candidate with the button's paint, in
 * upper case when all caps applies, and forces that width exactly.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ToggleButtonWidthAdjust extends ToggleButton {
    private List<String> texts = new ArrayList<>();

    public ToggleButtonWidthAdjust(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnAndOffTexts();
    }

    private void addText(String text) {
        if (!TextUtils.isEmpty(text)) {
            texts.add(text);
        }
    }

    private float measureMaxTextWidth(boolean allCaps) {
        float maxWidth = 0;
        Paint paint = getPaint();
        for (String string : texts) {
            String text = allCaps ? string.toUpperCase() : string;
            float textWidth = paint.measureText(text);
            if (maxWidth < textWidth) {
                maxWidth = textWidth;
            }
        }

        return maxWidth;
    }

    private void addOnAndOffTexts() {
        addText((String) getTextOn());
        addText((String) getTextOff());
    }

    @Override
    public boolean isAllCaps() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return super.isAllCaps();
        TransformationMethod method = getTransformationMethod();
        // Before Android P, all caps is inferred from the transformation method's class name.
        return method != null && method.getClass().getSimpleName().contains("AllCaps");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, texts 80 and 120 px wide with 16 px padding on each side give 152. A max
        // width of 140 cuts it to 140, and a minimum width of 150 raises it back to 150, because
        // the minimum is applied last.
        int width = (int) (measureMaxTextWidth(isAllCaps()) + getPaddingLeft() + getPaddingRight());
        if (width > getMaxWidth()) {
            width = getMaxWidth();
        }
        width = width < getMinimumWidth() ? getMinimumWidth() : width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    public void setTextsForAdjustment(Collection<String> texts) {
        this.texts.clear();
        for(String text: texts) {
            addText(text);
        }
    }
}
