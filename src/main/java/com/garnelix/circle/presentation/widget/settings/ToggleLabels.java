package com.garnelix.circle.presentation.widget.settings;

import com.garnelix.circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * String ids of all possible toggle labels, used to size the ToggleImageButton.
 */
public class ToggleLabels {

    /**
     * Returns a new list on each call. Adding a label here can widen every ToggleImageButton.
     */
    public static List<Integer> getToggleLabelIds() {
        List<Integer> labels = new ArrayList<>();
        labels.add(R.string.settings_camera_toggle_alerts);
        labels.add(R.string.settings_camera_toggle_privacy);
        labels.add(R.string.settings_camera_toggle_on_off);
        return labels;
    }
}
