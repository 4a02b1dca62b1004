package com.garnelix.circle.data.core.util;

import androidx.lifecycle.Observer;

/**
 * Live data observer interface for non-null values.
 *
 * @param <T> Type of wrapped value.
 */
public interface NonNullObserver<T> extends Observer<T> {

    /** {@inheritDoc} */
    @Override
    default void onChanged(T value) {
        // Null emissions are dropped silently, so onNonNullValue never receives null and
        // implementors need not check for it.
        if (value == null) {
            return;
        }

        onNonNullValue(value);
    }

    /**
     * Callback method with non-null value.
     *
     * @param value Not-null value.
     */
    void onNonNullValue(T value);
}
