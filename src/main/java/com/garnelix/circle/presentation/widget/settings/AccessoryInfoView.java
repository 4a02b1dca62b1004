/*
 * Turns four quick taps on the whole view into one accessory event. The view registers itself as
 * its own click listener, and each click records a timestamp in a window that holds at most four,
 * dropping the oldest when full. When the window spans under one second, the listener gets the
 * Accessory last passed to setAccessory.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessoryInfoView extends LinearLayout implements View.OnClickListener {

    private Accessory accessory;
    private ClickTracker clickTracker = new ClickTracker();
    private AccessoryClickListener clickListener;

    public AccessoryInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AccessoryInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerClickListener();
    }

    private void registerClickListener() {
        setOnClickListener(this);
    }

    public void setAccessory(Accessory accessory) {
        this.accessory = accessory;
    }

    public void setOnFourListener(AccessoryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps at 0, 300, 600 and 900 ms span 900 ms, so the fourth tap fires. Taps at 0, 400, 800
        // and 1100 ms span 1100 ms and do not fire, but a fifth tap at 1200 ms slides the window
        // to 400 to 1200 and fires.
        clickTracker.addTimestamp(new Date().getTime());
        if (clickTracker.isRapidTap()) {
            if (clickListener != null) {
                clickListener.onAccessoryClick(accessory);
                // The window is cleared only after an event is delivered, so the next burst needs
                // four new taps. With no listener set, the window just keeps sliding.
                clickTracker.reset();
            }
        }
    }

    private class ClickTracker {

        private List<Long> timestamps = new ArrayList<>();

        void addTimestamp(Long timestamp) {
            if (isFull()) {
                timestamps.remove(0);
            }

            timestamps.add(timestamp);
        }

        private boolean isFull() {
            return timestamps.size() == 4;
        }

        boolean isRapidTap() {
            return isFull() && (timestamps.get(3) - timestamps.get(0)) < 1000;
        }

        void reset() {
            timestamps.clear();
        }
    }

    public interface AccessoryClickListener {
        void onAccessoryClick(Accessory accessory);
    }
}
