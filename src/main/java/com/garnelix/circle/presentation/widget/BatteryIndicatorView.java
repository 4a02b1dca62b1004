/*
 * An image view that shows the battery icon AccessoryBatteryChecker picks for an accessory.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.battery2.AccessoryBatteryChecker;

public class BatteryIndicatorView extends AppCompatImageView {

    public BatteryIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BatteryIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A new checker is created on each call, and the drawable resource it returns replaces the
     * current image.
     */
    public void setBatteryLevel(Accessory accessory) {
        AccessoryBatteryChecker accessoryBatteryChecker = new AccessoryBatteryChecker();
        int batteryIconRes = accessoryBatteryChecker.batteryIcon(accessory);
        setImageResource(batteryIconRes);
    }
}
