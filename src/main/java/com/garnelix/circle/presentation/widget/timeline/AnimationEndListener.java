package com.garnelix.circle.presentation.widget.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose only callback is the end of the animation. One listener may be set on
 * several views' animations (a step's layout pass): it is told once, when the first one ends.
 */
abstract class AnimationEndListener extends AnimatorListenerAdapter {

    private boolean ended;

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!ended) {
            ended = true;
            onAnimationEnd();
        }
    }

    public abstract void onAnimationEnd();
}
