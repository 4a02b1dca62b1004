package app.animation;

/**
 * Holds a fixed value; subclasses may compute the value from the frame info instead.
 */
public class AnimatableValue<T> {
    /**
     * One instance is reused by every calculateValue call, so getValue must not keep the FrameInfo
     * it receives, and concurrent calls share it.
     */
    private final FrameInfo<T> frameInfo = new FrameInfo<>();
    protected T value;
    private x0.BaseAnimation<?, ?> animation;

    /**
     * This value is returned whenever getValue is not overridden.
     */
    public AnimatableValue(T value) {
        this.value = value;
    }

    /**
     * Fills the frame info with the given values and returns the value for it.
     */
    public final T calculateValue(float startValue, float endValue,
                                  T startValueA, T endValueA, float linearKeyframeProgress, float interpolatedKeyframeProgress,
                                  float overallProgress) {
        return getValue(frameInfo.set(startValue, endValue,
                startValueA, endValueA, linearKeyframeProgress, interpolatedKeyframeProgress,
                overallProgress));
    }

    /**
     * Returns the value for the given frame info; by default the fixed value.
     */
    public T getValue(FrameInfo<T> frameInfo) {
        return value;
    }

    public final void setAnimation(x0.BaseAnimation<?, ?> animation) {
        this.animation = animation;
    }

}
