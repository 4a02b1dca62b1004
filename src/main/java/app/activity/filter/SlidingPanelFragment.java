/*
 * Slides the container horizontally by setting its translationX, kept between getMinOffset (0) and
 * getMaxOffset (the measured panel width). The width is captured on the first global layout after
 * onViewCreated, and the panel then settles without animation. Every move goes through moveBy,
 * which clamps the target and either applies it directly or animates it. applyTranslation reports
 * each offset to the PanelListener and fires open or closed callbacks when isPanelOpen changes;
 * open means translationX differs from the panel width.
 */
package app.activity.filter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util.AnimatorEndListener;

import app.base.BaseFragment;

/**
 * Base class of panels that control a floating view, a view that is moved over another view.
 * The panel will have a certain amount of it visible. The non-visible part is off-screen.
 * Panels can be moved (swipe-transition) by using the methods in this class.
 */
public abstract class SlidingPanelFragment extends BaseFragment {

    protected View container;
    /**
     * Set by hidePanelIfVisible and cleared when its fade ends, which blocks a second hide in the
     * meantime.
     */
    boolean animating;
    /**
     * -1 until the first layout pass measures the view; isPanelOpen treats -1 as closed.
     */
    int contentWidth = -1;
    private PanelListener listener;
    

    public interface PanelListener {
        void onOffsetChanged(int offset);

        void onOpened();

        void onClosed();
    }

    enum PanelPosition {
        VALID,
        OUT_OF_LEFT,
        OUT_OF_RIGHT
    }

    /**
     * Snap to the nearest side of the panel.
     */
    public void snapToNearestEdge() {
        if (container == null) {
            return;
        }
        int currentPosition = (int) container.getTranslationX();
        int minDist = Math.abs(getMinOffset() - currentPosition);
        int maxDist = Math.abs(getMaxOffset() - currentPosition);
        // Moves by a distance to the nearer edge, and ties go to the max edge. For example, with
        // width 400 and translation 100, minDist is 100 and maxDist is 300, so it moves by -100 to
        // 0. At 250, minDist is 250 and maxDist is 150, so it moves by +150 to 400.
        if (minDist < maxDist) {
            moveTo(-minDist, true);
        } else {
            moveTo(maxDist, true);
        }
    }

    public boolean isPanelOpen() {
        // Open whenever the container is not pushed fully out to the panel width; no container or
        // an unmeasured width counts as closed.
        return (container != null) && (getMaxOffset() != (int) container.getTranslationX()) && (getMaxOffset() != -1);
    }

    /**
     * Smoothly animates the panel off screen while fading it out, if it is open.
     */
    public void hidePanelIfVisible() {
        if (isPanelOpen() && !animating) {
            animating = true;
            // The distance is width minus current translation, which lands exactly at translationX
            // = width, with a fade.
            moveBy(getPanelWidth() - getVisibleOffset(), true, true);
        }
    }

    private void animateTranslation(final boolean wasOpen, int destinationTranslationX, boolean fade) {
        int startTranslationX = Math.round(container.getTranslationX());
        // Duration scales with the share of the width to travel, e.g. 100 px on a 400 px panel
        // takes a quarter of config_shortAnimTime.
        float progressToCover = Math.abs((container.getTranslationX() - destinationTranslationX) / getPanelWidth());
        int duration = Math.round(getResources().getInteger(android.R.integer.config_shortAnimTime) * progressToCover);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startTranslationX, destinationTranslationX);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer interpolated = (Integer) animation.getAnimatedValue();
                // Every frame goes through applyTranslation with the open state captured before
                // the move started.
                applyTranslation(wasOpen, interpolated);
            }
        });
        valueAnimator.start();
        // Only hidePanelIfVisible requests the fade. Alpha returns to 1 at the end, so the panel
        // is transparent only while sliding out.
        if (!fade) {
            return;
        }

        container.animate().setDuration(duration).alpha(0).setListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setAlpha(1);
                animating = false;
            }
        });
        container.animate().start();
    }

    private void moveBy(int distanceX, boolean animate, boolean fade) {
        if (container == null) {
            return;
        }
        final boolean wasOpen = isPanelOpen();
        // distanceX is relative, e.g. translation 100 plus 50 gives 150. Results past either end
        // are clamped to 0 or to the panel width.
        int newPosition = (int) container.getTranslationX() + distanceX;
        PanelPosition position = checkPosition(newPosition);
        if (PanelPosition.OUT_OF_LEFT.equals(position)) {
            newPosition = 0;
        }
        if (PanelPosition.OUT_OF_RIGHT.equals(position)) {
            newPosition = getMaxOffset();
        }
        if(animate) {
            animateTranslation(wasOpen, newPosition, fade);
        } else {
            applyTranslation(wasOpen, newPosition);
        }
    }

    private void applyTranslation(boolean wasOpen, int translationX) {
        container.setTranslationX(translationX);
        if (listener != null) {
            // Reports width minus translation, i.e. how far the panel has slid in, e.g. 400 - 150
            // = 250.
            listener.onOffsetChanged((int) (getPanelWidth() - container.getTranslationX()));
        }
        // Clickability and the open or closed callbacks change only when the open state flips, and
        // clickability follows that state.
        if (wasOpen == isPanelOpen()) {
            return;
        }
        if (!wasOpen && isPanelOpen()) {
            container.setClickable(true);
            onPanelOpened();
            if (listener != null) {
                listener.onOpened();
            }
        } else if (wasOpen && !isPanelOpen()) {
            onPanelClosed();
            container.setClickable(false);
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    private PanelPosition checkPosition(int x) {
        if (x > getMaxOffset()) {
            return PanelPosition.OUT_OF_RIGHT;
        } else if (x < getMinOffset()) {
            return PanelPosition.OUT_OF_LEFT;
        }
        return PanelPosition.VALID;
    }

    /**
     * When the fragment is created, wait for layout inflation, and settle the panel at its initial position.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset so that a recreated view is measured again.
        contentWidth = -1;
        // The listener stays registered until a layout pass finds contentWidth already set, which
        // removes it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        super.onViewCreated(view, savedInstanceState);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getView() == null) {
                        return;
                    }
                    if (contentWidth != -1) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        return;
                    }
                    // On the first layout the width is captured once, then the panel settles.
                    contentWidth = getView().getMeasuredWidth();
                    settleInitialPosition();
                }
            };

    /**
     * Moves the panel (container) to its resting position, without animation.
     */
    private void settleInitialPosition() {
        // Moves by width minus current translation, landing at translationX = width, the hidden
        // resting position.
        moveTo(getPanelWidth() - getVisibleOffset(), false);
    }

    private void moveTo(int x, boolean animate) {
        // x is a distance, not a position; moveTo forwards it to moveBy without a fade.
        moveBy(x, animate, false);
    }

    protected void onPanelClosed() {
    }

    protected void onPanelOpened() {
    }

    public void hidePanel() {
        moveTo(getPanelWidth() - getVisibleOffset(), true);
    }

    public void showPanel() {
        // Moves by minus the current translation, landing at 0, fully open.
        moveTo(-getVisibleOffset(), true);
    }

    /**
     * offset is relative as well, and is applied immediately.
     */
    public void scrollToOffset(int offset) { moveTo(offset, false); }

    /**
     * Current translationX, or 0 when there is no container.
     */
    protected int getVisibleOffset() {
        return (container != null) ? (int) container.getTranslationX() : 0;
    }

    protected int getMaxOffset() {
        return getPanelWidth();
    }

    public int getRemainingDistance() {
        // Distance left before the panel reaches the max offset and is fully hidden.
        return (container != null) ? (int) (getMaxOffset() - container.getTranslationX()) : 0;
    }

    protected int getMinOffset() {
        return 0;
    }

    protected int getPanelWidth() {
        return contentWidth;
    }

    /**
     * Begin listening for real-time state callbacks.
     *
     * @param listener Object to inform of real-time state updates. May be null.
     */
    public void setPanelListener(PanelListener listener) {
        this.listener = listener;
    }

}
