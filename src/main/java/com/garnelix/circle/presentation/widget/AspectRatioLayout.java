/*
 * A frame layout that measures itself, and so its children, at a 16:9 ratio that fits inside the
 * size the parent offers.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AspectRatioLayout extends FrameLayout {

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the incoming specs are read; their modes are ignored.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int targetWidth = width;
        // Width sets the height first, and if that height does not fit, the height sets the width.
        // Offered 1600 x 600, a width of 1600 gives a height of 900, which is too tall, so the
        // result is 1066 x 600 after integer division.
        int targetHeight = width * 9 / 16;

        if (targetHeight > height) {
            targetHeight = height;
            targetWidth = targetHeight * 16 / 9;
        }

        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
    }

}
