/*
 * Marks the start and end of an interaction; IdleScrollView treats these as touch state.
 */
package com.garnelix.circle.presentation.widget.timeline;

public interface OnInteractionListener {
    void onInteractionStart();
    void onInteractionEnd();
}
