/*
 * Applies the TransparentView amount directly as view alpha, clamping negative amounts to 0 so the
 * layout is fully hidden.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadingLayout extends FrameLayout implements TransparentView {

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTransparency(float amount) {
        setAlpha(Math.max(amount, 0));
    }
}
