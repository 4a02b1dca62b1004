package app.util;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that only handle onAnimationEnd(Animator).
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
