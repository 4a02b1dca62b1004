/*
 * Callback for a changed timeline selection, passing an identifier string and a boolean flag.
 */
package com.garnelix.circle.presentation.widget.timeline;

public interface TimeLineListener {
    void onSelectionChanged(String uuid, boolean isPrevious);
}
