/*
 * A vertical timeline of GeneralActivity items in a scrolling container, where each child's
 * transparency is recomputed from the scroll offset and removals run as queued TimelineStep
 * objects. The public remove methods only enqueue steps. A running step calls setCurrentAction
 * when it starts and onActionFinished when it ends. While the current step blocks input,
 * transparency updates are skipped. Removal steps fade children out, restack the survivors around
 * an anchor near the viewport centre, then scroll so that child 0 returns to the default Y offset.
 * The presenter passed to setAdapter supplies views, bubble labels, merged activities and bubble
 * views, and it refreshes its live bubble on every scroll change.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.GeneralActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import app.timeline.TimelinePresenter;

/**
 * Item height plus margin, from getBaseSizeWithMargin, is the row unit that every index and offset
 * computation below divides or multiplies by.
 */
public class TimelineView2 extends TimelineView<GeneralActivity> {

    // Gestures control
    protected OnSelectionListener gesturesListener;
    protected SidePanelDragListener sidePanelDragListener;
    private RemoveListener removeListener;
    /**
     * Must be set before a selection settles or before a RemoveAllStep finds no bubbles while
     * scrolled above the selectable items, because notifyTopAchievedIfNeeded calls it without a
     * null check.
     */
    private TopAchievedListener topAchievedListener;
    // Timeline adapter
    private TimelinePresenter adapter;

    /**
     * Notifies listener when scrolled above the selectable views
     */
    private void notifyTopAchievedIfNeeded() {
        // Fires only while the scroll is still inside the leading non-selectable row (see
        // isScrolledAboveSelectable) and the container is ready.
        if (isScrolledAboveSelectable() && isReady()) {
            topAchievedListener.onTopAchieved();
        }
    }

    /**
     * Call to parent to delete given view
     *
     * @param view    view to delete
     * @param removal removal request
     */
    private void notifyRemove(View view, LoadCallback removal) {
        // The listener receives the removal request and must later call onSuccess or onFail on it;
        // that call is what continues or ends a ConfirmRemoveStep.
        if (removeListener != null) {
            removeListener.onRemove(view.getId(), removal);
        }
    }

    /**
     * Sets transparency to child at given index
     *
     * @param index        view's index
     * @param transparency 1 is no alpha(background is already showed), 0 is full transparent
     */
    private void setChildTransparency(int index, float transparency) {
        // The cast assumes every child implements TransparentView. getChildAt returns null for an
        // index outside 0..childCount-1; that case is logged and ignored, which updateTransparency
        // relies on when it clamps its index to childCount.
        TransparentView child = (TransparentView) getView().getChildAt(index);
        if (child == null) {
            Logger2.tag(getClass().getSimpleName()).error("Child's index is out of range");
            return;
        }
        child.setTransparency(transparency);
    }

    /**
     * Gives the child's position relative to the viewport: its translation minus the current
     * scroll, or null when no child has that id.
     */
    public Float getTranslationYById(int id) {
        View child = getView().findViewById(id);

        if (child != null) {
            return child.getTranslationY() - (float) getScrollY();
        }

        return null;
    }

    @Override
    protected boolean canUpdateTransparency() {
        return true;
    }

    /**
     * Maps the scroll offset to a fractional row position. With a default offset of 0, a row unit
     * of 100 and scrollY 120, position = 1.2 + 1 + 0.35 = 2.55, so activeViewIndex = 2 and
     * transparency = 1 - 2.55 + 2 = 0.45. Children 0 and 1 get -1.55 and -0.55, child 2 gets 0.45,
     * and children from index 3 get 1.
     */
    @Override
    protected void updateTransparency(int scrollY) {
        // skip during animation
        if (currentAction != null && currentAction.blocksInput()) {
            return;
        }

        // The leading non-selectable count and the 0.35 bias shift which row counts as active.
        // Transparency is one minus the fractional part of position.
        Float position = (scrollY - getDefaultYOffset())
                / getBaseSizeWithMargin() + getNonSelectableViewsCount() + 0.35F;
        // Round value down to the view index
        int activeViewIndex = (int) Math.floor(position);
        // New(future) view value to animate to(0..1)
        float transparency = 1 - position + activeViewIndex;

        // A negative position means the scroll sits more than about 1.35 rows above the default
        // offset, so child 0 is shown fully opaque.
        if (position < 0) {
            transparency = 1;
            activeViewIndex = 0;
        }

        // With the index clamped to childCount, the final setChildTransparency call finds no child
        // and only logs.
        if (activeViewIndex > getView().getChildCount()) {
            activeViewIndex = getView().getChildCount();
            Logger2.tag(getClass().getSimpleName()).error("TransparentItem's index is out of range");
        }
        // Values fall by one for each row above the active one and can go below zero.
        for (int i = 0; i < activeViewIndex; i++) {
            // push to floor(non-active views)
            setChildTransparency(i, i - activeViewIndex + transparency);
        }
        for (int i = activeViewIndex + 1; i < getView().getChildCount(); i++) {
            // show on top(active views)
            setChildTransparency(i, 1);
        }

        // Top view is shown with fading
        setChildTransparency(activeViewIndex, transparency);
    }

    /**
     * Hides first item
     */
    public void hideFirstChild() {
        // INVISIBLE keeps the item's space, so the other children keep their positions.
        if (isReady()) {
            getView().getChildAt(0).setVisibility(View.INVISIBLE);
            getView().requestLayout();
        }
    }

    /**
     * Returns item at given y position
     *
     * @return item, null if there is no item at this position
     */
    protected View findChildAtY(float y) {
        // Shifts y so that the viewport centre is 0, then converts scroll plus that offset to a
        // row and adds 1 to skip the leading non-selectable child. With height 1000, y 500,
        // scrollY 250 and a row unit of 100, top is 0 and round(2.5) + 1 = 4. An index outside the
        // child range gives null.
        float top = y - getMeasuredHeight() / 2f;
        int position = Math.round((getScrollY() + top) / getBaseSizeWithMargin()) + 1;
        if (position > -1 && getView() != null && position < getView().getChildCount()) {
            return getView().getChildAt(position);
        }
        return null;
    }

    /**
     * Set timeline background and default text color
     *
     * @param viewId            view id
     * @param backgroundResId   background resource id
     * @param textDefaultResId  default text color resource
     */
    public void setBubbleStyle(int viewId, int backgroundResId, int textDefaultResId) {
        // The cast assumes that the view with this id, if present, is a BubbleView. An unknown id
        // changes nothing.
        BubbleView bubbleView = (BubbleView) getView().findViewById(viewId);
        if (bubbleView != null) {
            Drawable backgroundDrawable = getResources().getDrawable(backgroundResId);
            bubbleView.setBackground(backgroundDrawable);
            bubbleView.setMainColorResId(textDefaultResId);
        }
    }

    /**
     * Ids are listed in child order, and a child without an id contributes View.NO_ID.
     */
    public List<Integer> getViewIds() {
        List<Integer> result = new ArrayList<>(getView().getChildCount());
        for (int i = 0; i < getView().getChildCount(); i++) {
            result.add(getView().getChildAt(i).getId());
        }
        return result;
    }

    public void removeAll() {
        // Animated, so the inserted bubbles scale and fade in rather than appearing at once.
        enqueue(new RemoveAllStep(true));
    }

    public void removeSingleView(View view) {
        // Nothing is removed until the RemoveListener confirms through the step's LoadCallback.
        enqueue(new ConfirmRemoveStep(view));
    }

    public void removeViewById(int viewId) {
        // The view is looked up at call time, so an unknown id enqueues nothing.
        View activity = findChildById(viewId);
        if (activity != null) {
            enqueue(new RemoveViewsStep(activity));
        }
    }

    public void removeViews(List<Integer> activityId) {
        // Ids are resolved only when the step executes, and ids with no matching view then are
        // skipped.
        enqueue(new RemoveViewsStep(activityId));
    }

    public void removeActivities(List<Integer> viewId, GeneralActivity activity) {
        // Works like removeViews, except that a surviving child tagged with this activity is
        // preferred as the new anchor.
        enqueue(new RemoveActivityStep(viewId, activity));
    }

    /**
     * Sets gestures listener
     *
     * @param listener gestures listener
     */
    public void setOnGesturesListener(OnSelectionListener listener) {
        gesturesListener = listener;
    }

    /**
     * Set listener, which is asked to delete a view
     *
     * @param listener removed listener
     */
    public void setOnRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setOnSidePanelDragListener(SidePanelDragListener dragListener) {
        sidePanelDragListener = dragListener;
    }

    /**
     * Sets action for top achieved event
     *
     * @param listener listener
     */
    public void setOnTopAchievedListener(TopAchievedListener listener) {
        topAchievedListener = listener;
    }

    @Override
    protected int getScaleSizeResId() {
        return R.dimen.bubble_scaled_size;
    }

    @Override
    protected int getBaseSizeResId() {
        return R.dimen.bubble_size;
    }

    @Override
    protected float getBaseSizeWithMargin() {
        return getBaseSize() + getMarginBetween();
    }

    @Override
    protected int getMarginBetweenViewsResId() {
        return R.dimen.bubble_margin_top;
    }

    /**
     * One row, which matches the single non-selectable view reported by
     * getNonSelectableViewsCount.
     */
    @Override
    protected int getHeightNotSelectableViews() {
        return getBaseSize() + getMarginBetween();
    }

    /**
     * The child at the vertical centre of the viewport, or null if that row is out of range.
     */
    @Override
    protected View getViewByScrollPosition() {
        return findChildAtY(getMeasuredHeight() / 2f);
    }

    @Override
    protected Integer getViewIndexByScrollPosition() {
        // Uses the same row formula as findChildAtY at the viewport centre, but an out-of-range
        // result falls back to the last index (-1 when there are no children) instead of null.
        Integer currentIndex = Math.round(getScrollY() / getBaseSizeWithMargin()) + 1;
        if (currentIndex < 0 || currentIndex >= getView().getChildCount()) {
            currentIndex = getView().getChildCount() - 1;
        }
        return currentIndex;
    }

    @Override
    protected void refreshTransparency() {
        updateTransparency(getScrollY());
    }

    @Override
    protected void onSelectionSettled() {
        super.onSelectionSettled();
        // Runs after the base class has handled the settled selection.
        notifyTopAchievedIfNeeded();
    }

    /**
     * Sets new views by adapter
     *
     * @param adapter timeline adapter that returns views
     */
    public void setAdapter(TimelinePresenter adapter) {
        // The presenter serves both as the base class's default views provider and as the source
        // of labels, merged activities and bubble views for the steps below.
        this.adapter = adapter;
        setDefaultViewsProvider(adapter);
    }

    /**
     * Updates texts for all tagged bubbles in timeline
     */
    public void refreshBubbleText() {
        // Only BubbleViews that carry a tag are relabelled, using the presenter's label for the
        // bubble's id.
        for (int i = 0; i < getView().getChildCount(); i++) {
            View child = getView().getChildAt(i);
            if (child instanceof BubbleView) {
                BubbleView view = (BubbleView) child;
                if (view.getTag() != null) {
                    view.setText(adapter.getTimeLabel(view.getId()));
                }
            }
        }
    }

    /**
     * Shows first item if timeline is ready and visible
     */
    public void showFirstChild() {
        // Unlike hideFirstChild, this also requires the container to be visible.
        if (isReady() && isContainerVisible()) {
            getView().getChildAt(0).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // The adapter is null until setAdapter. Scrolls made by the removal steps also reach this
        // method.
        if (adapter != null) {
            adapter.updateLiveBubble();
        }
    }

    /**
     * Requests focus for timeline
     */
    public void focus() {
        requestFocus();
    }

    @Override
    protected int getNonSelectableViewsCount() {
        // The single leading child before the selectable ones. It accounts for the +1 in the index
        // formulas and the offset in updateTransparency.
        return 1;
    }

    public TimelineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks if view is behind top item at current scroll position.
     *
     * @return top item is above screen
     */
    private boolean isScrolledAboveSelectable() {
        // True while scrollY is less than one row past the default offset. For example, with a
        // default offset of 300 and a row unit of 100, any scrollY below 400.
        return getScrollY() < (getDefaultYOffset() + getHeightNotSelectableViews());
    }

    private View findChildById(int activityId) {
        return getView().findViewById(activityId);
    }

    private int indexOfView(View view) {
        return getView().indexOfChild(view);
    }

    public interface TopAchievedListener {

        /**
         * Called when scrolled above top item
         */
        void onTopAchieved();
    }

    /**
     * Offers the same snapToNearest and translateBy pair as TimelineCallbacks.
     */
    public interface SidePanelDragListener {

        void snapToNearest();

        void translateBy(int dx);
    }

    /**
     * Listener for timeline item removal
     */
    public interface RemoveListener {

        /**
         * Called when timeline item is selected to deletion
         *
         * @param viewId  view id
         * @param removal removal request
         */
        void onRemove(int viewId, LoadCallback removal);
    }

    /**
     * Inserts a time bubble view for every activity that the presenter merges per timeline child.
     * layoutChildren first shifts the children apart to make room; when those translations end,
     * animateOut adds the bubbles and scales and fades them in; when those end, finish scrolls so
     * that child 0 is back at its default offset.
     */
    public class RemoveAllStep extends TimelineStep {

        /**
         * Map containing all bubbles and live activities items for every view.
         */
        Map<Integer, List<GeneralActivity>> activitiesByView;
        /**
         * Views to add for every timeline view
         */
        Map<View, List<View>> dependentViews;
        /**
         * Current scroll position offset
         */
        int scrollOffset;
        /**
         * Animated layout done flag
         */
        boolean layoutDone;
        /**
         * Animated callback to execute after views translated
         */
        AnimationEndListener afterHideCallback = new AnimationEndListener() {
            // Runs when a translation animation started in layoutChildren ends.
            @Override
            public void onAnimationEnd() {
                animateOut();
            }
        };
        /**
         * Animated callback to execute after views shown
         */
        AnimationEndListener afterShowCallback = new AnimationEndListener() {
            // Runs when a bubble's alpha animation started in animateOut ends.
            @Override
            public void onAnimationEnd() {
                finish();
            }
        };
        /**
         * True, if changes should be animated
         */
        boolean animated;

        /**
         * When animated is false, each stage calls the next one directly instead of waiting for
         * animation callbacks.
         */
        RemoveAllStep(boolean animated) {
            dependentViews = new HashMap<>(50);
            this.animated = animated;
        }

        /**
         * Gives the distance of child 0's translation from the default Y offset. For example,
         * translation 500 and default offset 300 give 200, and finish then scrolls by -200.
         */
        private int computeScrollOffset() {
            int middleY = getDefaultYOffset();
            View first = getView().getChildAt(0);
            return (int) first.getTranslationY() - middleY;
        }

        /**
         * Adds dependent views and animates their scale and alpha
         */
        private void animateOut() {
            // The bubbles of each owner are inserted in reverse at the owner's index, so they end
            // up directly above it in their original order. For bubbles a, b and c, inserting c,
            // then b, then a at index k gives a, b, c, owner.
            List<View> views = new ArrayList<>();
            for (Map.Entry<View, List<View>> entry : dependentViews.entrySet()) {
                View activityView = entry.getKey();
                List<View> bubbles = entry.getValue();
                int index = indexOfView(activityView);

                for (int i = bubbles.size() - 1; i >= 0; i--) {
                    View item = bubbles.get(i);

                    addChildView(item, index);
                    views.add(item);
                }
            }

            // The offset is recomputed after insertion because the new children change which view
            // is child 0.
            scrollOffset = computeScrollOffset();
            updateTransparency(getScrollY() - scrollOffset);
            for (View item : views) {
                // layoutChildren left these bubbles at scale 0 and alpha 0, and they now animate
                // to full size and opacity.
                AnimationHelper.animateScale(item, 1, animated);
                item.setAlpha(0.01f);
                AnimationHelper.animateAlpha(item, 1, animated, afterShowCallback);
            }

            // Without animation no alpha callback fires, so the step finishes here.
            if (!animated) {
                finish();
            }
        }

        /**
         * Animate translation to correct position
         *
         * @param translations translations
         * @param topViewIndex top view index
         * @param bottomOffset initial offset for the top view
         */
        private void layoutChildren(Map<View, Integer> translations, int topViewIndex, int bottomOffset) {
            // Children from topViewIndex up to index 0 are pushed up by one row for each bubble
            // owned by a child at or below them, and their bubbles take the rows just above the
            // owner. With anchor 5, a unit of 100 and child 3 owning 2 bubbles, children 5 to 3
            // get offset 0, the bubbles sit 200 and 100 above child 3, and children 2 to 0 get
            // -200.
            boolean needAnimation = false;
            layoutDone = true;
            // top + bubbles
            int topOffset = bottomOffset;
            for (int i = topViewIndex; i >= 0; i--) {
                View child = getView().getChildAt(i);
                translations.put(child, topOffset);

                if (dependentViews.keySet().contains(child)) {
                    int totalDependentViews = dependentViews.get(child).size();
                    for (int j = 0; j < totalDependentViews; j++) {
                        View item = dependentViews.get(child).get(j);
                        int futureTop = (int) (child.getTranslationY() + topOffset
                                - getBaseSizeWithMargin() * (totalDependentViews - j));

                        item.setScaleX(0);
                        item.setScaleY(0);
                        item.setAlpha(0);
                        item.setTranslationY(futureTop);
                        needAnimation = true;
                    }

                    topOffset -= getBaseSizeWithMargin() * totalDependentViews;
                }
            }

            // bottom
            int bottomTop = 0;
            // Children below the anchor are pushed down. An owner's bubbles take its old slot plus
            // any earlier shift, and the owner and everything after it move down by its bubble
            // count. For example, if child 7 owns 1 bubble, child 6 keeps 0, the bubble takes
            // child 7's slot, and child 7 and later children get +100.
            for (int i = topViewIndex + 1; i < getView().getChildCount(); i++) {
                View child = getView().getChildAt(i);
                // get bubbles and do reflow
                if (dependentViews.keySet().contains(child)) {
                    int totalDependentViews = dependentViews.get(child).size();
                    for (int j = 0; j < totalDependentViews; j++) {
                        View item = dependentViews.get(child).get(j);
                        int offset = (int) (child.getTranslationY() + bottomTop + j * getBaseSizeWithMargin());

                        item.setScaleX(0);
                        item.setScaleY(0);
                        item.setAlpha(0);
                        item.setTranslationY(offset);
                        needAnimation = true;
                    }

                    bottomTop += totalDependentViews * getBaseSizeWithMargin();
                }

                translations.put(child, bottomTop);
            }

            // Each target is the child's current translation plus its offset from the map, and
            // every animation reports to afterHideCallback.
            for (Map.Entry<View, Integer> entry : translations.entrySet()) {
                int currentOffset = (int) entry.getKey().getTranslationY();
                int vechicleOffset = (int) entry.getKey().getTranslationY();
                int translation = vechicleOffset + entry.getValue();

                if (currentOffset != translation) {
                    needAnimation = true;
                }

                AnimationHelper.animateTranslationYWithListener(
                        entry.getKey(), translation, animated, afterHideCallback
                );
            }

            // Without animation the next stage runs at once. With animation but nothing to move,
            // the step finishes directly.
            if (!animated) {
                animateOut();
            } else if (!needAnimation) {
                finish();
            }
        }

        /**
         * Finishes the step and restores scroll position
         */
        private void finish() {
            // The offset is taken after all insertions. The scroll is posted so it runs after the
            // layout requested by the height update.
            scrollOffset = computeScrollOffset();
            updateContainerHeight();

            post(new Runnable() {
                @Override
                public void run() {
                    // The scroll and the presenter update happen only when ready, but the step is
                    // reported finished either way.
                    if (isReady()) {
                        adapter.updateLastMutable();
                        getTimelineView().scrollBy(0, -scrollOffset);
                    }
                    getTimelineView().onActionFinished(RemoveAllStep.this);
                }
            });
        }

        @Override
        public void execute() {
            setCurrentAction(this);
            activitiesByView = adapter.mergeActivitiesByViewId();

            // With no merged activities, the step finishes synchronously without any layout.
            if (activitiesByView.isEmpty()) {
                onActionFinished(this);
                return;
            }

            for (Map.Entry<Integer, List<GeneralActivity>> entry : activitiesByView.entrySet()) {
                // skip if there are no activities
                if (entry.getValue().isEmpty()) {
                    continue;
                }
                // One bubble view is created per activity and keyed by the timeline child with
                // that id.
                View child = findChildById(entry.getKey());
                List<View> timeBubbles = new ArrayList<>(entry.getValue().size());

                for (GeneralActivity activity : entry.getValue()) {
                    timeBubbles.add(adapter.createBubbleView(getView(), activity));
                }

                if (!timeBubbles.isEmpty()) {
                    dependentViews.put(child, timeBubbles);
                }
            }

            // If no bubbles were created, the top-achieved check still runs before the step ends.
            if (dependentViews.isEmpty()) {
                notifyTopAchievedIfNeeded();
                onActionFinished(this);
                return;
            }

            // The centred child's index is where layoutChildren splits upward shifting from
            // downward shifting.
            View topView = getViewByScrollPosition();
            int currentIndex = indexOfView(topView);
            layoutChildren(new HashMap<View, Integer>(), currentIndex, 0);
        }

        @Override
        public boolean isPending() {
            // Reports true once layoutChildren has started.
            return layoutDone;
        }

        @Override
        public boolean blocksInput() {
            return true;
        }

        /**
         * Lets the posted runnable refer to the enclosing view.
         */
        final TimelineView2 getTimelineView() {
            return TimelineView2.this;
        }
    }

    /**
     * Scales and fades out the given views and removes each one from the container. It then
     * restacks the survivors around an anchor: the centred child if it survives, otherwise a
     * substitute from findFreeView that moves into the centred slot at enlarged scale.
     */
    public class RemoveViewsStep extends TimelineStep {

        protected List<View> views;

        List<Integer> activityIds;

        View view;

        /**
         * anchorView is the centred child when the step starts. anchorChild is the surviving view
         * that ends up in that slot.
         */
        View anchorView;
        View anchorChild;
        int anchorIndex;
        int anchorChildIndex;
        /**
         * Set when restacking starts and reported by isPending.
         */
        boolean finished;
        int scrollDelta;

        RemoveViewsStep(List<Integer> activityIds) {
            views = new ArrayList<>();
            this.activityIds = activityIds;
        }

        RemoveViewsStep(View view) {
            views = new ArrayList<>();
            activityIds = null;
            this.view = view;
            if (view != null) {
                views.add(view);
            }
        }

        @Override
        public void execute() {
            setCurrentAction(this);
            // Views given by id are resolved only now.
            if (views.isEmpty()) {
                views = collectViews(activityIds);
            }
            // The finish call is posted, so it runs after execute has returned.
            if (views.isEmpty()) {
                // can't find any views to delete
                post(new Runnable() {
                    @Override
                    public void run() {
                        getTimelineView().onActionFinished(RemoveViewsStep.this);
                    }
                });
                return;
            }
            anchorView = getViewByScrollPosition();
            anchorIndex = getViewIndexByScrollPosition();
            anchorChild = anchorView;
            anchorChildIndex = anchorIndex;

            // A centred view that is being removed cannot stay as the anchor, so a survivor
            // replaces it.
            if (views.contains(anchorView)) {
                anchorChild = findFreeView();
                anchorChildIndex = getView().indexOfChild(anchorChild);
            }

            // Each view leaves the container only when its own fade ends. Only the last view's
            // listener starts the restack.
            for (int i = 0; i < views.size(); i++) {
                final View child = views.get(i);
                final boolean last = i == views.size() - 1;
                AnimationHelper.animateScale(child, 0, true);
                AnimationHelper.animateAlpha(child, 0, true, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        getView().removeView(child);
                        if (last) {
                            animateRemoval();
                        }
                    }
                });
            }
        }

        /**
         * Finds a view not being removed, first above the anchor, then below the scroll position
         * @return new anchor
         */
        protected View findFreeView() {
            // Searches upward from anchorIndex - 1 to index 1, never choosing child 0, and then
            // downward from the row after the current scroll index. For example, with anchorIndex
            // 4 and children 3 and 4 being removed, child 2 is returned. The result is null when
            // no survivor is found.
            View newAnchor = null;
            int position = anchorIndex;
            while (newAnchor == null && position > 1) {
                position--;
                View child = getView().getChildAt(position);
                if (!views.contains(child)) {
                    newAnchor = child;
                }
            }
            position = getViewIndexByScrollPosition();
            while (newAnchor == null && position < getView().getChildCount()) {
                position++;
                View child = getView().getChildAt(position);
                if (!views.contains(child)) {
                    newAnchor = child;
                }
            }
            return newAnchor;
        }

        void animateRemoval() {
            // At this point the removed views are detached, so the indexes refer only to
            // survivors.
            finished = true;
            boolean animationStarted = false;
            AnimationEndListener endListener = new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    finishRemoval();
                }
            };

            // Without a surviving anchor there is nothing to restack around.
            if (anchorChild == null) {
                finishRemoval();
                return;
            }

            // A substitute anchor grows to the selected scale (1 plus the maximum additional
            // factor) and moves to the old anchor's translation.
            if (!anchorChild.equals(anchorView)) {
                float vocalScale = getMaxAdditionalScaleFactor() + 1f;
                AnimationHelper.animateScale(anchorChild, vocalScale, true);
                AnimationHelper.animateTranslationY(anchorChild, (int) anchorView.getTranslationY(), true);
            }

            // The index is re-read because the removals have shifted it.
            anchorChildIndex = getView().indexOfChild(anchorChild);
            // Each child above the anchor goes k rows above the anchor's Y, where k is its
            // distance in rows. With Y 500, a unit of 100 and anchor index 3, children 0 to 2 go
            // to 200, 300 and 400. endListener is attached only to the child directly above the
            // anchor.
            for (int i = 0; i < anchorChildIndex; i++) {
                boolean isLastView = i == anchorChildIndex - 1;
                View child = getView().getChildAt(i);
                int offset = (int) (anchorView.getTranslationY()
                        - (anchorChildIndex - i) * getBaseSizeWithMargin());
                AnimationHelper.animateTranslationYWithListener(
                        child,
                        offset,
                        true,
                        !(isLastView && !animationStarted) ? null : endListener
                );
                if (isLastView) {
                    animationStarted = true;
                }
            }

            // Children below the anchor start one enlarged row below it, then one base row each.
            // With Y 500, a scaled row of 150, a unit of 100 and anchor index 3, children 4 and 5
            // go to 650 and 750. endListener goes to the last child only if no child above got it,
            // so finishRemoval is triggered once.
            for (int i = anchorChildIndex + 1; i < getView().getChildCount(); i++) {
                boolean isLastView = i == getView().getChildCount() - 1;
                int offset = (int) (anchorView.getTranslationY()
                        + (i - anchorChildIndex - 1) * getBaseSizeWithMargin()
                        + getScaledSizeWithMargin());
                AnimationHelper.animateTranslationYWithListener(
                        getView().getChildAt(i),
                        offset,
                        true,
                        !(isLastView && !animationStarted) ? null : endListener
                );
                if (isLastView) {
                    animationStarted = true;
                }
            }

            // Only the anchor remained, so nothing animates.
            if (!animationStarted) {
                finishRemoval();
            }
        }

        void finishRemoval() {
            int defaultYOffset = getDefaultYOffset();
            View topView = getView().getChildAt(0);
            // The scroll by the negative offset brings child 0 back to its default offset. With no
            // offset there is no scroll, so onScrollIdle is called directly.
            int offset = (int) topView.getTranslationY() - defaultYOffset;
            scrollDelta = offset;

            if (scrollDelta != 0) {
                scrollBy(0, -scrollDelta);
            } else {
                onScrollIdle();
            }
            // Called synchronously here, unlike the posted call used when there was nothing to
            // remove.
            onActionFinished(RemoveViewsStep.this);
        }

        /**
         * Collect views for remove
         *
         * @param forRemove ids of views to remove
         * @return collected views
         */
        List<View> collectViews(List<Integer> forRemove) {
            // Keeps the order of the ids and skips ids that have no view.
            List<View> position = new ArrayList<>();
            for (int i = 0; i < forRemove.size(); i++) {
                View eventView = getView().findViewById(forRemove.get(i));
                if (eventView != null) {
                    position.add(eventView);
                }
            }

            return position;
        }

        @Override
        public boolean isPending() {
            // True from the moment restacking starts, not while the views are still fading.
            return finished;
        }

        @Override
        public boolean blocksInput() {
            return true;
        }

        final TimelineView2 getTimelineView() {
            return TimelineView2.this;
        }
    }

    /**
     * When choosing a substitute anchor, the first surviving child in container order whose tag
     * equals the activity wins; otherwise the base search is used.
     */
    public class RemoveActivityStep extends RemoveViewsStep {

        private GeneralActivity activity;

        RemoveActivityStep(List<Integer> removeViewIds, GeneralActivity activity) {
            super(removeViewIds);
            this.activity = activity;
        }

        @Override
        protected View findFreeView() {
            if (activity != null) {
                for (int i = 0; i < getView().getChildCount(); i++) {
                    View child = getView().getChildAt(i);
                    Object tag = child.getTag();
                    if (activity.equals(tag) && !views.contains(child)) {
                        return child;
                    }
                }
            }
            return super.findFreeView();
        }
    }

    /**
     * Works in two phases. The first execute dims the view and passes this step to the
     * RemoveListener as its LoadCallback. onSuccess marks the step confirmed and runs execute
     * again, which goes into the base removal. onFail restores the view and ends the step.
     */
    public class ConfirmRemoveStep extends RemoveViewsStep implements LoadCallback {

        boolean confirmed;

        ConfirmRemoveStep(View view) {
            super(view);
        }

        @Override
        public void execute() {
            if (!confirmed) {
                // The step becomes current while it waits for an answer, so it blocks input and
                // transparency updates during that time.
                setCurrentAction(this);
                // setting "pending" status
                view.setAlpha(0.5f);
                notifyRemove(view, this);
            } else {
                super.execute();
            }
        }

        @Override
        public void onFail() {
            // Returns the view from the half-alpha pending look to full opacity and ends the step
            // without removing anything.
            if (view != null) {
                view.setAlpha(1);
                onActionFinished(this);
            }
        }

        @Override
        public void onSuccess() {
            confirmed = true;
            // This second pass skips the listener and removes the single view given to the
            // constructor.
            execute();
        }
    }
}
