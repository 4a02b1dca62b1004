/*
 * A queued timeline action: subclasses implement execute, and by default a step is neither pending
 * nor blocks input.
 */
package com.garnelix.circle.presentation.widget.timeline;

// indicates an queued action.
abstract class TimelineStep {
    public abstract void execute();

    public boolean isPending() {
        return false;
    }

    public boolean blocksInput() {
        return false;
    }
}
