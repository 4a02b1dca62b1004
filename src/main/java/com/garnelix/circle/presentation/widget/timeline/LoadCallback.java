/*
 * Callbacks reporting whether a load succeeded or failed.
 */
package com.garnelix.circle.presentation.widget.timeline;

public interface LoadCallback {
    void onSuccess();
    void onFail();
}
