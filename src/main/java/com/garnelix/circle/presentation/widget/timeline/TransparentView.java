package com.garnelix.circle.presentation.widget.timeline;

public interface TransparentView {

    /**
     * Sets transparency to view
     *
     * @param transparency 1 is no alpha, 0 is full transparent
     */
    void setTransparency(float transparency);
}
