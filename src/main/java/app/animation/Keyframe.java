/*
 * Maps a keyframe's frame span onto composition progress, which is a fraction of the composition's
 * frame duration, and caches both ends of that span. getEndProgress builds on getStartProgress,
 * and containsProgress uses both to test a progress value against the span.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Holds a keyframe's start and end values, its start and end frames and its interpolator.
 * <p>
 * Direct access to all of these variables is allowed.
 */
public class Keyframe<T> {
    private final v0.Composition composition;
    /**
     * Float.MIN_VALUE marks a progress that has not been computed yet; the first getter call
     * replaces it with the cached result.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF cp1 = null;
    public PointF cp2 = null;

    public Keyframe(v0.Composition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }

        // For a composition starting at frame 0 with 100 frames, a startFrame of 25 gives 0.25.
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A null end frame makes the keyframe run to the end of the composition. Otherwise the
            // span's length is added to the start, so frames 25 to 50 of 100 give 0.25 + 0.25 =
            // 0.5.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    /**
     * @return True if the given progress is within the range of this keyframe.
     */
    public boolean containsProgress(float progress) {
        // The range is half open, so a progress equal to the end belongs to the next keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public final T startValue;
    public final T endValue;

    public final Interpolator interpolator;

    public final float startFrame;
    public Float endFrame;

    public boolean isHold() {
        return interpolator == null;
    }

    /**
     * Create a keyframe with no animation.
     */
    public Keyframe(T value) {
        // Without a composition the progress getters return 0 and 1, so this keyframe covers the
        // whole range. Its start and end share one value, and isHold is true.
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" +
                startValue + ", endValue=" +
                endValue + ", startFrame=" +
                startFrame + ", endFrame=" +
                endFrame + ", interpolator=" +
                interpolator + '}';
    }
}
