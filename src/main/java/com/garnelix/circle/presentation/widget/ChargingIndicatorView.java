/*
 * An image view that is visible while charging and INVISIBLE otherwise, so it keeps its place in
 * the layout.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ChargingIndicatorView extends ImageView {

    public ChargingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChargingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChargingStatus(boolean charging) {
        int visibility = charging ? View.VISIBLE : View.INVISIBLE;
        setVisibility(visibility);
    }

}
