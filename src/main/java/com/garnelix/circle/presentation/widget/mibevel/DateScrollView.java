/*
 * A TimelineView over Long items. It uses the same base height, selected height and item margin
 * dimensions as AmpmScrollView and TimeScrollView, so all three views lay out their rows the same
 * way.
 */
package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.util.AttributeSet;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.timeline.TimelineView;

public class DateScrollView extends TimelineView<Long> {
    public DateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getBaseSizeResId() {
        return R.dimen.custom_day_brief_advanced_date_item_height;
    }

    @Override
    protected int getScaleSizeResId() {
        return R.dimen.custom_day_brief_advanced_date_item_height_selected;
    }

    @Override
    protected int getMarginBetweenViewsResId() {
        return R.dimen.custom_day_brief_advanced_date_item_magin;
    }
}
