/*
 * Callbacks for a view becoming selected and becoming deselected.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.view.View;

public interface OnSelectionListener {
    void onItemSelected(View selectedView);
    void onItemDeselected(View deselectedView);
}
