/*
 * Extends the bubble with on-screen tracking. While attached it checks its screen position on
 * every global layout pass against the smaller side from a ScreenDimensions provider, and fades in
 * or out. The state field lets each transition fire only on a change, and the listener gets a
 * further onLeaveScreen on detach. A geometry provider must be set whenever a listener is, because
 * the check reads it.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class LiveBubbleView extends BubbleView {

    private enum VisibilityState {UNDEFINED, OUT_OF_VISIBLE_AREA, ON_SCREEN}

    ;

    public interface BottomPositionListener {
        void onEnterScreen();

        void onLeaveScreen();
    }

    ;

    private ScreenDimensions screenGeometry;
    private BottomPositionListener bottomListener;
    private ViewTreeObserver observer;
    private int[] location = new int[2];
    /**
     * UNDEFINED until the first check, so that check fires either fadeIn or fadeOut.
     */
    private VisibilityState state = VisibilityState.UNDEFINED;

    public LiveBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void fadeOut() {
        state = VisibilityState.OUT_OF_VISIBLE_AREA;
        if (bottomListener != null) {
            bottomListener.onLeaveScreen();
        }
        // The listener hears onLeaveScreen before the fade starts, while fadeIn notifies it after
        // starting the animation.
        animate()
                .alpha(0f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    private void fadeIn() {
        state = VisibilityState.ON_SCREEN;
        animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        if (bottomListener != null) {
            bottomListener.onEnterScreen();
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // With no listener the view is never faded and keeps its current alpha.
            if (bottomListener == null) return;

            getLocationOnScreen(location);
            // On screen means the bottom edge lies above the smaller side, and a top of exactly 0
            // counts as off screen. Example: side 1080, top 900 and height 150 give 1050, so it
            // fades in; top 950 gives 1100, so it fades out.
            if (location[1] + getMeasuredHeight() < screenGeometry.getSmallerSide() && location[1] != 0) {
                if (!VisibilityState.ON_SCREEN.equals(state)) {
                    fadeIn();
                }
            } else if (!VisibilityState.OUT_OF_VISIBLE_AREA.equals(state)) {
                fadeOut();
            }
        }
    };

    /**
     * Lets callers rerun the visibility check outside a layout pass; does nothing while detached.
     */
    public void updatePosition() {
        if (layoutListener != null && isAttachedToWindow()) {
            layoutListener.onGlobalLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Kept so that detach removes the listener from the same observer it was added to.
        observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        observer.removeOnGlobalLayoutListener(layoutListener);
        if (bottomListener != null) {
            bottomListener.onLeaveScreen();
            // Marked out of area so that the first check after reattaching fades it back in when
            // it is on screen.
            state = VisibilityState.OUT_OF_VISIBLE_AREA;
        }
        super.onDetachedFromWindow();
    }

    protected void initPaint() {
    }

    public void setOnBottomPositionHitListener(BottomPositionListener listener) {
        this.bottomListener = listener;
    }

    public void setScreenGeometryProvider(ScreenDimensions geometry) {
        this.screenGeometry = geometry;
    }

}
