package com.garnelix.circle.presentation.widget.timeline;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touches on timeline items. reset detaches all callbacks.
 */
public interface TouchHandler {
    /**
     * Removes current callback
     */
    void reset();

    /**
     * Receives touch events.
     *
     * @param view    touched timeline item
     * @param event   motion event
     * @return true, if event is handled
     */
    boolean onTouch(View view, MotionEvent event);
}
