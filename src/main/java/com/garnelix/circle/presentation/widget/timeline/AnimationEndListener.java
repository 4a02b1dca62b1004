package com.garnelix.circle.presentation.widget.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose only callback is the end of the animation.
 */
abstract class AnimationEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd();
    }

    public abstract void onAnimationEnd();
}
