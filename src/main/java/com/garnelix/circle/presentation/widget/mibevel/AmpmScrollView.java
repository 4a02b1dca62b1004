/*
 * A TimelineView over Boolean items that takes its sizing from dimension resources: a base item
 * height, a larger height for the selected item, and a margin between items. These are the same
 * three values that DateScrollView and TimeScrollView return.
 */
package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.util.AttributeSet;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.timeline.TimelineView;

public class AmpmScrollView extends TimelineView<Boolean> {
    public AmpmScrollView(Context context, AttributeSet attrs) {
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
