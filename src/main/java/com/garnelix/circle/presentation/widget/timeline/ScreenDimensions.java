/*
 * Reads the default display's pixel size once, at construction, and reports its smaller and larger
 * side. Both values stay the same whichever way the device is held.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenDimensions {
    private DisplayMetrics dm = new DisplayMetrics();
    private Point size = new Point();
    int[] location = new int[2];

    public ScreenDimensions(Context context) {
        loadDisplay(context);

    }

    @SuppressWarnings("deprecation")
    private void loadDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        windowManager.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * For a 1080x1920 display this returns 1080, and for 1920x1080 it also returns 1080.
     */
    public int getSmallerSide() {
        return Math.min(size.x, size.y);
    }

    public int getLargerSide() {
        return Math.max(size.x, size.y);
    }

}
