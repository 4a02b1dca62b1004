package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.util.AttributeSet;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.timeline.TimelineView;

import app.mibevel.QuarterHourAdapter;

/**
 * Timeline over QuarterHourAdapter.TimeSlot items. It uses the same base height, selected height
 * and margin as the date and AM/PM columns.
 */
public class TimeScrollView extends TimelineView<QuarterHourAdapter.TimeSlot> {
    public TimeScrollView(Context context, AttributeSet attrs) {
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
