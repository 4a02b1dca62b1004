/*
 * A vertical scrolling list of item views that scales up the item nearest a center band and
 * reports it as the selecting view, then confirms it once scrolling settles. Work runs through an
 * action queue, one step at a time, and only after the first measure has set up the container,
 * while the view is shown and not scrolling. Each step calls onActionFinished, which lays out the
 * children again, clears currentAction and posts the next queue pass. Scroll changes re-run
 * layout, which rescales items and picks the selecting view. When scrolling goes idle, a snap step
 * goes to the front of the queue, and a snap that lands exactly confirms the selection.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.garnelix.circle.R;

import java.util.LinkedList;
import java.util.List;

public abstract class TimelineView<T> extends IdleScrollView {
    /**
     * Holds the item views; it stays null until startRunner calls setupContainer.
     */
    private FrameLayout container;
    /**
     * Offset that centers a base-size item vertically, e.g. 1000/2 - 100/2 = 450.
     */
    private int centerOffset;
    private int margin;

    private int baseSize;
    private int scaledSize;
    /**
     * Extra height of a fully scaled item over a base one.
     */
    private int scaleDelta;

    protected int screenHeight;
    private int transitionLength;
    /**
     * topBound and bottomBound mark the scaling band in view coordinates; transitionLength is the
     * distance over which the scale fraction goes from 0 to 1.
     */
    private int topBound;
    private int bottomBound;

    /**
     * Goes to IN_PROGRESS on the first measure with a positive height and to FINISHED when
     * startRunner runs; the queue only runs in FINISHED.
     */
    private LoadState state = LoadState.NOT_STARTED;
    private ViewsProvider viewsProvider;

    /**
     * Set by InitializeAction after views are added; until then selection updates are ignored.
     */
    protected boolean ready;

    /**
     * A single instance reused for every child during layout, so its fields describe only the last
     * item computed.
     */
    protected ItemVisibility visibility = new ItemVisibility();
    protected OnViewSelectingListener onSelectingListener;
    protected OnViewSelectedListener onSelectedListener;
    /**
     * Index 0 runs next; priority inserts go there.
     */
    protected List<TimelineStep> actionQueue = new LinkedList<>();
    /**
     * While non-null, no other step starts.
     */
    protected TimelineStep currentAction;

    protected GlobalLayoutRetry layoutListener;

    /**
     * selectedView is the most scaled item while scrolling, and confirmedView is the one confirmed
     * after settling. The two pending fields hold values that arrive while the container is
     * hidden, until ScrollToItemAction shows it.
     */
    protected View selectedView;
    protected View confirmedView;
    protected View pendingSelectingView;
    protected View pendingSelectedView;

    /**
     * Scrolls so that the first child whose tag equals item sits in the selection position.
     */
    @Deprecated
    class ScrollToItemAction extends TimelineStep {
        T item;
        boolean smooth;

        public ScrollToItemAction(T item, boolean smooth) {
            this.item = item;
            this.smooth = smooth;
        }

        @Override
        public void execute() {
            setCurrentAction(this);
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (item.equals(v.getTag())) {
                    // Target equals (index minus non-selectable count) times the stride, e.g.
                    // index 3, base 100, margin 20 gives 3 * 120 = 360.
                    int newPos = (i - getNonSelectableViewsCount()) * (int) getBaseSizeWithMargin();
                    // Already in place means no scroll event will follow, so the view is stored as
                    // both pending selecting and pending selected.
                    if (newPos == getScrollY()) {
                        pendingSelectingView = v;
                        pendingSelectedView = v;
                    } else if (smooth) {
                        smoothScrollTo(0, newPos);
                    } else {
                        scrollTo(0, newPos);
                    }
                    break;
                }
            }

            // InitializeAction hides the container; it is shown again here in a later pass, and
            // pending selections are applied then.
            if (container.getVisibility() == View.INVISIBLE) {
                post(new Runnable() {
                         @Override
                         public void run() {
                             // The post may run after detach, so it returns early.
                             if (container == null || !container.isAttachedToWindow()) {
                                 return;
                             }
                             container.setVisibility(View.VISIBLE);
                             if (pendingSelectingView != null) {
                                 updateSelectingView(pendingSelectingView);
                                 pendingSelectingView = null;
                             }
                             if (pendingSelectedView != null) {
                                 // Confirms whichever view the scroll position now points to, not
                                 // pendingSelectedView itself.
                                 updateConfirmedView();
                                 pendingSelectedView = null;
                             }
                         }
                     }
                );
            }

            // The step finishes right after the scroll starts, without waiting for it to end.
            onActionFinished(this);
        }
    }

    class SnapToNearestAction extends TimelineStep {
        @Override
        public void execute() {
            setCurrentAction(this);
            // Rounds to the nearest item: with stride 120, scrollY 170 gives 1.42, rounds to 1 and
            // lands at 120; scrollY 190 gives 1.58 and lands at 240.
            int newPos = Math.round(getScrollY() / getBaseSizeWithMargin()) * (int) getBaseSizeWithMargin();
            // When aligned, the selection is confirmed at once. Otherwise the smooth scroll ends
            // in another idle callback, which queues a new snap that then finds the position
            // aligned.
            if (getScrollY() == newPos) {
                onSelectionSettled();
            } else {
                smoothScrollTo(0, newPos);
            }
            onActionFinished(this);
        }
    }

    class InitializeAction extends TimelineStep {
        @Override
        public void execute() {
            setCurrentAction(this);
            // ready is never cleared here, so once set, later runs add nothing.
            if(!isReady()) {
                container.setVisibility(View.INVISIBLE);
                // viewsProvider must be set through setDefaultViewsProvider before this step runs.
                for(View view : viewsProvider.provideViews(container)) {
                    addChild(view);
                }
                markReady();
            }
            onActionFinished(this);
        }
    }

    private class ItemVisibility {
        float fraction;
        boolean visible;
        boolean startsAboveTop;
        boolean startsAboveBottom;
        boolean endsAboveTop;
        boolean endsAboveBottom;
        boolean crossesTop;
        boolean crossesBottom;
        boolean fullyVisible;

        // Locates the item [top, bottom] against the scaling band [visTop, visBottom] moved by the scroll position
        public void computeVisibility(int top, int bottom, int visTop, int visBottom, int scrollY) {
            visTop += scrollY;
            visBottom += scrollY;

            // All tests use content coordinates, because the band was shifted by scrollY.
            startsAboveTop = top < visTop;
            startsAboveBottom = top < visBottom;
            endsAboveTop = bottom <= visTop;
            endsAboveBottom = bottom <= visBottom;
            crossesTop = startsAboveTop && !endsAboveTop;
            crossesBottom = startsAboveBottom && !endsAboveBottom;
            fullyVisible = !startsAboveTop && endsAboveBottom;
            visible = crossesTop || crossesBottom || fullyVisible;
            // fraction is only read when visible is true. Example with band 430..530 and scrollY
            // 0: an item at 480..580 crosses the bottom, giving (530 - 480) / 100 = 0.5, and an
            // item at 430..530 is fully visible, giving 1.
            if (fullyVisible) {
                fraction = 1;
            } else if (crossesBottom) {
                fraction = (visBottom - top) / (float) transitionLength;
            } else {
                fraction = (bottom - visTop) / (float) transitionLength;
            }
        }
    }

    private enum LoadState {
        NOT_STARTED, IN_PROGRESS, FINISHED
    }

    public interface OnViewSelectedListener {
        void onViewSelected(View v);
    }

    public interface OnViewSelectingListener {
        void onViewSelecting(View v);
    }

    /**
     * Skips the pass while detached. While hidden, the pass waits until the view is shown.
     */
    private final Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow()) {
                processQueue();
            }
        }
    };

    private final Runnable startRunner = new Runnable() {
        @Override
        public void run() {
            // FINISHED is set before the first queue pass is posted. Running from a post after the
            // first measure means setupContainer sees a real measured height.
            state = LoadState.FINISHED;
            setupContainer();
            post(queueRunner);
        }
    };

    /**
     * Registered by processQueue while the view is hidden. On each layout it checks visibility;
     * once shown, it removes itself and runs the queue.
     */
    class GlobalLayoutRetry implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (TimelineView.this.isShown()) {
                ViewTreeObserver t = getViewTreeObserver();
                if (t != null) {
                    t.removeOnGlobalLayoutListener(layoutListener);
                    layoutListener = null;
                }

                processQueue();
            }
        }
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void processQueue() {
        if (!isShown()) {
            // The null check keeps a single listener registered however many passes arrive while
            // hidden.
            if(layoutListener == null) {
                layoutListener = new GlobalLayoutRetry();
                getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            return;
        }

        // Runs at most one step per pass; the next pass comes from the post in onActionFinished.
        if (state.equals(LoadState.FINISHED) && currentAction == null && !actionQueue.isEmpty() && !isScrolling()) {
            currentAction = actionQueue.get(0);
            actionQueue.remove(currentAction);
            currentAction.execute();
        }
    }

    private void refreshLayout() {
        updateContainerHeight();
        relayoutChildren();
    }

    private void updateConfirmedView() {
        if (isReady()) {
            View selected = getViewByScrollPosition();
            // Confirms only when the view at the scroll position is also the selecting view and is
            // not confirmed yet, so settling twice on the same view notifies once.
            if (selected != null && !selected.equals(confirmedView) && selected.equals(selectedView)) {
                if (!isContainerVisible()) {
                    pendingSelectedView = selected;
                } else {
                    confirmedView = selected;
                    if (onSelectedListener != null) {
                        onSelectedListener.onViewSelected(getViewByScrollPosition());
                    }
                }
            }
        }
    }

    private void updateSelectingView(View temp) {
        if (isReady()) {
            // A new selecting view clears confirmedView, so the next settle confirms it again.
            if (selectedView == null || !selectedView.equals(temp)) {
                if (!isContainerVisible()) {
                    pendingSelectingView = temp;
                } else {
                    this.selectedView = temp;
                    this.confirmedView = null;
                    if (onSelectingListener != null) {
                        onSelectingListener.onViewSelecting(temp);
                    }
                }
            }
        }
    }

    protected void setupContainer() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Inflated without attaching, then added as this scroll view's single child at the end of
        // the method.
        container = (FrameLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_root_centered_scroll_view, this, false);
        baseSize = getResources().getDimensionPixelSize(getBaseSizeResId());
        scaledSize = getResources().getDimensionPixelSize(getScaleSizeResId());
        container.setMinimumWidth(scaledSize);
        scaleDelta = scaledSize - baseSize;
        margin = getResources().getDimensionPixelOffset(getMarginBetweenViewsResId());
        // The height used is this view's measured height, not the display's.
        screenHeight = getMeasuredHeight();
        centerOffset = (screenHeight / 2) - (baseSize / 2);

        // The band is shifted up by half the extra scaled size: height 1000, base 100, scaled 140
        // gives 430..530.
        topBound = (screenHeight / 2) - (baseSize / 2) - ((scaledSize - baseSize) / 2);
        bottomBound = (screenHeight / 2) + (baseSize / 2) - ((scaledSize - baseSize) / 2);
        transitionLength = baseSize;
        addView(container);
    }

    protected void layoutChildren(boolean animate) {
        if (container == null) {
            return;
        }

        // With the numbers above this is 450 - 0 - 20 = 430, so at scrollY 0 the first item fills
        // the band exactly and gets full scale.
        int itemTop = getDefaultYOffset();
        int itemBottom;
        int nextTop;
        float scale;
        View mostScaledView = null;
        float maxScale = 0;
        float maxAdditionalScale = getMaxAdditionalScaleFactor();

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            itemBottom = itemTop + baseSize;

            // Items are placed through translationY, each one below the previous item's scaled
            // extent.
            AnimationHelper.animateTranslationY(child, itemTop, animate);
            nextTop = itemTop + baseSize + margin;

            visibility.computeVisibility(itemTop, itemBottom, topBound, bottomBound, getScrollY());

            if (!visibility.visible) {
                scale = 1;
                AnimationHelper.animateScale(child, scale, animate);
            } else {
                // For example, fraction 0.5 with factor 0.4 gives scale 1.2. The strict comparison
                // keeps the earlier child on a tie.
                scale = visibility.fraction * maxAdditionalScale + 1;
                if (scale > maxScale) {
                    mostScaledView = child;
                    maxScale = scale;
                }
                AnimationHelper.animateScale(child, scale, animate);
                // Scaled items push the following ones further down
                nextTop += Math.round(scaleDelta * visibility.fraction);
            }
            // With fraction 0.5 and scaleDelta 40, the next item starts 100 + 20 + 20 = 140 below
            // this one.
            itemTop = nextTop;
        }

        // If no item touches the band, the selecting view stays unchanged.
        if (mostScaledView != null) {
            updateSelectingView(mostScaledView);
        }
    }

    protected void updateContainerHeight() {
        // k is the non-selectable count. Room is left for n-1-k base items, one scaled item and
        // n-1-k margins, plus twice the center offset so the first and last items can reach the
        // center. With 5 items, 100, 140, margin 20 and offset 450: 400 + 140 + 80 + 900 = 1520.
        int minHeight = container.getChildCount() == 0 ? 0 : baseSize * (container.getChildCount() - 1 - getNonSelectableViewsCount()) + scaledSize + margin * (container.getChildCount() - 1 - getNonSelectableViewsCount());
        minHeight += centerOffset * 2;
        container.setMinimumHeight(minHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes queued steps after the view is attached again.
        if (!actionQueue.isEmpty()) {
            post(queueRunner);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued pass and the hidden-wait listener while getHandler() and the tree
        // observer still belong to this window.
        getHandler().removeCallbacks(queueRunner);
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs on every draw once set up; with the default canUpdateTransparency returning false,
        // it does nothing.
        if (state.equals(LoadState.FINISHED) && container.getChildCount() != 0) {
            refreshTransparency();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Setup starts only once, on the first measure that yields a positive height.
        if (state.equals(LoadState.NOT_STARTED) && getMeasuredHeight() > 0) {
            state = LoadState.IN_PROGRESS;
            post(startRunner);
        }
    }

    // Fades the items above the current scroll position, the first visible one partly
    protected void updateTransparency(int scrollY) {
        if (!canUpdateTransparency()) {
            return;
        }
        // Skipped while the current step reports blocksInput.
        if (currentAction != null && currentAction.blocksInput()) {
            return;
        } else {
            // Scroll position in item units plus 0.35. With offset 430, stride 120 and scrollY 670
            // this is 2.35, giving firstVisible 2 and opacity 0.65. Items 0 and 1 then get -1.35
            // and -0.35, each one less than the item below it.
            float rawScrollAmount = (scrollY - getDefaultYOffset()) / getBaseSizeWithMargin() + getNonSelectableViewsCount() + 0.35f;

            int firstVisible = (int) Math.floor(rawScrollAmount);
            float opacity = 1.0f - (rawScrollAmount - firstVisible);

            // Before the first item, everything is set to 1.
            if (rawScrollAmount < 0) {
                opacity = 1;
                firstVisible = 0;
            }

            for (int i = 0; i < firstVisible; i++) {
                ((TransparentView) container.getChildAt(i)).setTransparency(i - firstVisible + opacity);
            }

            for (int i = firstVisible + 1; i < container.getChildCount(); i++) {
                ((TransparentView) container.getChildAt(i)).setTransparency(1);
            }

            ((TransparentView)container.getChildAt(firstVisible)).setTransparency(opacity);
        }
    }

    public void fireSelectionCallbacks() {
        if(onSelectedListener == null || !isReady()) {
            return;
        }

        final View selected = getViewByScrollPosition();
        // Only repeats the callbacks for a selection that is already both selecting and confirmed
        // at the current scroll position.
        if(selected != null
            && selected.equals(confirmedView)
            && selected.equals(selectedView)) {
            if (onSelectingListener != null) {
                onSelectingListener.onViewSelecting(selectedView);
            }
            onSelectedListener.onViewSelected(confirmedView);
        }
    }

    protected void onActionFinished(TimelineStep action) {
        // getHandler() returns null when the view is detached, so this method does nothing then.
        if (getHandler() == null) {
            return;
        }
        // Layout runs before currentAction is cleared. The next pass is posted rather than called,
        // so the next step starts in a later pass.
        refreshLayout();
        currentAction = null;
        getHandler().post(queueRunner);
    }

    protected View getViewByScrollPosition() {
        // Uses the same rounding as the snap, e.g. scrollY 250 with stride 120 gives 2. Returns
        // null outside the range of children.
        int idx = Math.round(getScrollY() / getBaseSizeWithMargin()) + getNonSelectableViewsCount();
        if (idx > -1 && idx < container.getChildCount()) {
            return container.getChildAt(idx);
        } else {
            return null;
        }
    }

    protected Integer getViewIndexByScrollPosition() {
        Integer idx = Math.round(getScrollY() / getBaseSizeWithMargin()) + getNonSelectableViewsCount();
        // Out-of-range indexes clamp to the last child; with no children this returns -1.
        if (idx < 0 || idx >= container.getChildCount()) {
            idx = container.getChildCount() - 1;
        }
        return idx;
    }

    @Override
    protected void onScrollIdle() {
        // While the current step reports isPending, no snap is queued.
        if (currentAction != null && currentAction.isPending()) {
            return;
        } else {
            // Goes to the queue front so the snap runs before other waiting steps.
            insertAction(new SnapToNearestAction(), true);
        }
    }

    @Override
    public void onScrollChanged() {
        // Fires on each scroll and re-lays out the children without animation.
        if (currentAction != null && currentAction.isPending()) {
            return;
        }
        relayoutChildren();
    }

    protected void addChildView(View v, Integer position) {
        if (v == null) {
            return;
        }
        if (getOnTouchListener() != null) {
            v.setOnTouchListener(getOnTouchListener());
        }
        // A null or out-of-range position appends the view at the end.
        if(position != null && position >= 0 && position <= getView().getChildCount()) {
            getView().addView(v, position);
        } else {
            getView().addView(v);
        }
    }

    protected void insertAction(TimelineStep TimelineStep, boolean priority) {
        if (priority) {
            actionQueue.add(0, TimelineStep);
        } else {
            actionQueue.add(TimelineStep);
        }
        // Tries to run the step right away; if the queue is blocked, it waits for a later pass.
        processQueue();
    }

    protected void relayoutChildren() {
        layoutChildren(false);
    }

    protected void refreshTransparency() {
        updateTransparency(getScrollY());
    }

    protected float getMaxAdditionalScaleFactor() {
        // For example 140/100 - 1 = 0.4, the extra scale at fraction 1.
        return ((float) scaledSize / (float) baseSize) - 1;
    }

    /**
     * Subclass hooks: these defaults count no non-selectable items, add no height for them, set no
     * child touch listener and disable transparency.
     */
    protected int getNonSelectableViewsCount() {
        return 0;
    }

    protected int getMarginBetween() {
        return margin;
    }

    protected int getDefaultYOffset() {
        return centerOffset - getHeightNotSelectableViews() - ((scaledSize - baseSize) / 2);
    }

    protected int getHeightNotSelectableViews() {
        return 0;
    }

    protected boolean isContainerVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    protected int getBaseSize() {
        return baseSize;
    }

    protected float getBaseSizeWithMargin() {
        // Returned as a float so callers divide fractionally before rounding.
        return baseSize + margin;
    }

    protected float getScaledSizeWithMargin() {
        return scaledSize + margin;
    }

    protected View.OnTouchListener getOnTouchListener() {
        return null;
    }

    protected FrameLayout getView() {
        return container;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void scrollToItem(T t, boolean smoothScroll) {
        // Queued behind any earlier steps, such as a pending initialization.
        enqueue(new ScrollToItemAction(t, smoothScroll));
    }

    protected boolean isReady() {
        return ready;
    }

    protected boolean canUpdateTransparency() {
        return false;
    }

    protected void markReady() {
        ready = true;
    }

    /**
     * Reached from a snap that found the scroll position already aligned.
     */
    protected void onSelectionSettled() {
        updateConfirmedView();
    }

    protected void setCurrentAction(TimelineStep action) {
        currentAction = action;
    }

    protected abstract int getMarginBetweenViewsResId();

    protected abstract int getBaseSizeResId();

    protected abstract int getScaleSizeResId();

    public void setDefaultViewsProvider(ViewsProvider viewsProvider) {
        this.viewsProvider = viewsProvider;
    }

    public void reinitialize() {
        // Queues InitializeAction, which adds nothing once ready is set.
        enqueueInitialization();
    }

    protected void enqueueInitialization() {
        enqueue(new InitializeAction());
    }

    protected void addChild(View v) {
        addChildView(v, null);
    }

    protected void enqueue(TimelineStep TimelineStep) {
        insertAction(TimelineStep, false);
    }

    public void setOnSelectedListener(OnViewSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setOnSelectingListener(OnViewSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }
}
