/*
 * Supplies the item views for a container; InitializeAction adds them to the timeline.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ViewsProvider {
    List<View> provideViews(ViewGroup container);
}
