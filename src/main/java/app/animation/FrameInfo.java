package app.animation;

/**
 * The frame an animated value is asked for: the keyframe's start and end frames and values, and
 * the progress through the keyframe and through the whole animation. AnimatableValue reuses one
 * instance, so set overwrites every field.
 */
public class FrameInfo<T> {
    private float startFrame;
    private float endFrame;
    private T startValue;
    private T endValue;
    private float linearKeyframeProgress;
    private float interpolatedKeyframeProgress;
    private float overallProgress;

    public FrameInfo<T> set(float startFrame, float endFrame, T startValue, T endValue,
                            float linearKeyframeProgress, float interpolatedKeyframeProgress,
                            float overallProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.linearKeyframeProgress = linearKeyframeProgress;
        this.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        this.overallProgress = overallProgress;
        return this;
    }

    public float getStartFrame() {
        return startFrame;
    }
}
