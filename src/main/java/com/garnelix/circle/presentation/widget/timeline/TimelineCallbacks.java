package com.garnelix.circle.presentation.widget.timeline;

import android.view.MotionEvent;
import android.view.View;

/**
 * Operations the touch handler drives on the timeline. Distances are in pixels.
 */
public interface TimelineCallbacks {

    /**
     * Retrieve current x translation of timeline
     *
     * @return current x position
     */
    int getCurrentTranslationX();

    /**
     * Retrieve threshold distance
     *
     * @return threshold distance
     */
    int getThresholdBase();

    /**
     * Called when horizontal dragging ends
     */
    void snapToNearest();

    /**
     * Translate timeline to horizontal direction
     * @param dx delta offset
     */
    void translateBy(int dx);

    /**
     * Forward event during vertical dragging
     * @param event motion event
     */
    void forwardTouch(MotionEvent event);

    /**
     * Called when view is long pressed
     *
     * @param view timeline item
     */
    void onLongPress(View view);

    /**
     * Called when view is tapped
     *
     * @param view timeline item
     */
    void onTap(View view);
}
