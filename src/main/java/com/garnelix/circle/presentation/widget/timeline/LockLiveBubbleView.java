/*
 * Builds a fixed-size live button in code and fades it in or out on request. show and hide set the
 * visible flag and start a short alpha animation, and the end listener then settles alpha and
 * visibility to match the flag. The stored click listener is attached only while the view is
 * VISIBLE.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.garnelix.circle.R;

import app.util.AnimatorEndListener;
import app.util.ViewUtils;

public class LockLiveBubbleView extends TextView {

    private ViewPropertyAnimator animator;
    private boolean visible;
    private OnClickListener clickListener;

    /**
     * Makes the final state match the flag: alpha 1 and VISIBLE after show, alpha 0 and INVISIBLE
     * after hide. It also drops the animator reference.
     */
    private AnimatorEndListener animatorListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setAlpha(visible ? 1 : 0);
            setVisibility(visible ? VISIBLE : INVISIBLE);
            animator = null;
        }
    };

    private void updateAlpha() {
        // A running fade is cancelled first, so a quick show then hide doesn't leave two
        // animations driving alpha.
        if (animator != null) animator.cancel();
        animator = animate()
                .alpha(visible ? 1 : 0)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(animatorListener);
    }

    public LockLiveBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void hide() {
        updateClickListener();
        visible = false;
        updateClickListener();
        updateAlpha();
    }

    public void show() {
        // Made VISIBLE at alpha 0 before animating, so the fade starts from transparent and
        // updateClickListener can attach the listener.
        setVisibility(VISIBLE);
        updateClickListener();
        setAlpha(0);
        visible = true;
        updateClickListener();
        updateAlpha();
    }

    protected void init() {
        // Starts INVISIBLE; the button stays hidden until show() is called.
        super.setVisibility(View.INVISIBLE);
        // The stroke is 2 px when the minimum dimension reported by ViewUtils exceeds 640,
        // otherwise 1 px.
        int DP = ViewUtils.getMinDimension(getContext()) > 640 ? 2 : 1;
        int strokeColor = getResources().getColor(R.color.time_line_live_bubble_stroke_color);
        int bubbleWidth = getResources().getDimensionPixelOffset(R.dimen.bubble_size);
        int bubbleHeight = getResources().getDimensionPixelOffset(R.dimen.bubble_scaled_size);
        GradientDrawable shape = (GradientDrawable) getResources()
                .getDrawable(R.drawable.background_lock_live_button);
        shape.setStroke(DP, strokeColor);
        setText(R.string.live_timeline_live);
        // Replaces any layout params, so the size comes from bubble_size and bubble_scaled_size.
        setLayoutParams(new ViewGroup.LayoutParams(bubbleWidth, bubbleHeight));
        setBackground(shape);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Remembered so that it can be attached or detached as visibility changes.
        clickListener = l;
        updateClickListener();
    }

    private void updateClickListener() {
        super.setOnClickListener(getVisibility() == VISIBLE ? clickListener : null);
    }
}
