package x0;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * Alias of Lottie's BaseKeyframeAnimation. Its constructor is package-private, so the alias wraps
 * an animation instead of extending it.
 */
public class BaseAnimation<K, A> {
    final BaseKeyframeAnimation<K, A> animation;

    public BaseAnimation(BaseKeyframeAnimation<K, A> animation) {
        this.animation = animation;
    }

}
