/*
 * Static helpers that set a view's alpha, scale or Y translation either at once or through the
 * view's ViewPropertyAnimator. When animated, each helper first makes sure the shared short
 * duration has been read from the platform's config_shortAnimTime resource, then starts an
 * animation of that length. Alpha and translation can attach an end listener, while scale clears
 * any listener.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.view.View;

public class AnimationHelper {

    /**
     * Shared by all helpers; zero means not yet read, so the resource lookup runs on the first
     * animated call.
     */
    private static int shortAnimDuration = 0;

    /**
     * Animates alpha
     */
    static void animateAlpha(View view, float alpha, boolean animated, AnimationEndListener listener) {
        if (!animated) {
            view.setAlpha(alpha);
            return;
        }

        loadShortAnimDuration(view);

        view.animate().alpha(alpha)
                .setDuration(shortAnimDuration)
                .setListener(listener)
                .start();
    }

    private static void loadShortAnimDuration(View view) {
        if (shortAnimDuration == 0) {
            shortAnimDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
    }

    /**
     * Animates Scale  view
     */
    static void animateScale(View view, float scaleX, boolean animated) {
        // One factor drives both axes, so the scale is always uniform.
        if (!animated) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleX);
            return;
        }

        loadShortAnimDuration(view);

        // A view's animator keeps its listener between animations, so it is cleared here;
        // otherwise a listener left by an earlier alpha or translation call would fire when this
        // scale ends.
        view.animate().scaleX(scaleX).scaleY(scaleX)
                .setDuration(shortAnimDuration)
                .setListener(null)
                .start();
    }

    /**
     * Animates Y translation
     */
    static void animateTranslationYWithListener(View view, int translationY, boolean animated, AnimationEndListener listener) {
        if (!animated) {
            view.setTranslationY(translationY);
            return;
        }

        loadShortAnimDuration(view);

        view.animate().translationY(translationY)
                .setDuration(shortAnimDuration)
                .setListener(listener)
                .start();

    }

    /**
     * Animates Y translation
     */
    static void animateTranslationY(View view, int translationY, boolean animated) {
        animateTranslationYWithListener(view, translationY, animated, null);
    }


}
