/*
 * Connects a timeline widget of type T, which shows one view per activity, to a TimelineView host
 * that deletes events, handles side-panel drags and stops activation. viewIdMap links each
 * activity's DateTime to the Android view id, and the view factory writes into it as it builds
 * views. Each widget callback turns a view id into a date, and then into an activity from the
 * GeneralActivities collection. The constructor wires the selection, selecting, removal, drag and
 * gesture listeners onto the widget. setActivities must run before any method that reads
 * activities, and attachLockBubble sets initialized once so that applySelection can later replay
 * selection callbacks. release clears the host and the listener, after which the host-bound
 * callbacks no longer forward anything.
 */
package app.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.camera.removal.UpdateLockToggle;
import app.hint.ActivityPositionProvider;
import app.timeline.bubble.BidirectionalMap;
import app.timeline.bubble.EventBubbleFactory;
import app.timeline.bubble.SummaryBubbleFactory;

import com.garnelix.circle.domain.model.activity.ActivitiesDateTimeTransformer;
import com.garnelix.circle.domain.model.activity.ActivitiesPendingMerge;
import com.garnelix.circle.domain.model.activity.ActivityTextFactory;
import com.garnelix.circle.domain.model.activity.ActivityViewFactory;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.domain.model.activity.SummaryActivity;
import com.garnelix.circle.presentation.widget.timeline.LiveBubbleView;
import com.garnelix.circle.presentation.widget.timeline.LoadCallback;
import com.garnelix.circle.presentation.widget.timeline.LockLiveBubbleView;
import com.garnelix.circle.presentation.widget.timeline.OnSelectionListener;
import com.garnelix.circle.presentation.widget.timeline.TimeLineListener;
import com.garnelix.circle.presentation.widget.timeline.TimelineView2;
import com.garnelix.circle.presentation.widget.timeline.ViewsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * T is the concrete widget type. getTopPosition serves ActivityPositionProvider and provideViews
 * serves ViewsProvider.
 */
public class TimelinePresenter<T extends TimelineView2> implements ActivityPositionProvider, ViewsProvider {

    protected Context context;
    protected T view;
    /**
     * Host for deletions, drags and activation. release sets it to null, which is why every
     * listener checks it before forwarding.
     */
    protected TimelineView timelineView;
    /**
     * Runs when the widget settles on a view. It resolves the activity, lets the activity react
     * through onActive, and reports a date change only when the selection differs from the
     * previous one.
     */
    private final TimelineView2.OnViewSelectedListener selectedListener = new TimelineView2.OnViewSelectedListener() {
        @Override
        public void onViewSelected(View view) {
            GeneralActivity selected;
            DateTime date = viewIdMap.findKey(view.getId());
            selected = activities.getByDate(date);
            if (timelineView == null) {
                return;
            }
            // A null result means the activity is no longer in the collection while its view is
            // still shown.
            if (selected == null) {
                Logger2.tag(getClass().getSimpleName()).error("Activity was removed by filter.");
                return;
            }

            // Only activities passing isLastActiveFigureOut become selectedEvent, which is cast to
            // EventActivity and later used by removeSelectedEvent. Any other selection clears
            // selectedEvent.
            if (selected.isLastActiveFigureOut()) {
                selectedEvent = (EventActivity) selected;
            } else {
                selectedEvent = null;
            }

            // onActive receives the previous selectedActivity before it is replaced, so the
            // activity can compare the old selection with itself.
            selected.onActive(selectedActivity, listener, timelineView);

            // selectedActivity changes only in this branch, so while no listener is set it keeps
            // its earlier value and the next comparison still uses that value.
            if (!selected.equals(selectedActivity) && listener != null) {
                listener.onDateChanged(selected.getDateTime());
                selectedActivity = selected;
            }
        }
    };
    /**
     * Runs while a view is being approached, before the selection settles, and tracks which
     * activity is currently activating.
     */
    private final TimelineView2.OnViewSelectingListener selectingListener = new TimelineView2.OnViewSelectingListener() {
        @Override
        public void onViewSelecting(View view) {
            int viewId = view.getId();
            GeneralActivity selected;
            DateTime date = viewIdMap.findKey(viewId);
            selected = activities.getByDate(date);

            if (timelineView == null) {
                return;
            }
            if (selected == null) {
                Logger2.tag(getClass().getSimpleName()).error("Activity was removed by filter.");
                return;
            }

            // Moving to a different activity first stops any activation still running on the host.
            if (!selected.equals(activatingActivity)) {
                timelineView.stopActivating();
            }

            // When isLastActivatingFigureOut holds, activatingActivity is set to the target before
            // onActivating, so the activity receives itself as the previous one. Example: A is
            // activating and B arrives; with the flag false, onActivating gets A, and with it true
            // it gets B. In both cases activatingActivity ends as B.
            if (selected.isLastActivatingFigureOut()) {
                activatingActivity = selected;
            }

            selected.onActivating(activatingActivity, timelineView);
            activatingActivity = selected;
        }
    };

    /**
     * Forwards side-panel drags to the host. snapToNearest maps to onSidePanelDragStart, and
     * translateBy passes the scroll delta on unchanged.
     */
    private final TimelineView2.SidePanelDragListener sidePanelListener = new TimelineView2.SidePanelDragListener() {
        @Override
        public void snapToNearest() {
            if (timelineView == null) {
                return;
            }
            timelineView.onSidePanelDragStart();
        }

        @Override
        public void translateBy(int scrollY) {
            if (timelineView == null) {
                return;
            }
            timelineView.onSidePanelScrolled(scrollY);
        }
    };

    protected ActivityViewFactory viewFactory;
    protected ActivityTextFactory textFactory;
    protected TimeLineListener bubbleCallback;
    /**
     * Set once by attachLockBubble; applySelection does nothing until it is true.
     */
    boolean initialized;
    /**
     * True once selection callbacks have been fired. unlockSelection clears it so that
     * applySelection fires them again exactly once.
     */
    boolean selectionSynced;
    /**
     * Maps activity date to view id. findKey gives the reverse lookup from a view id back to its
     * date.
     */
    protected BidirectionalMap<DateTime, Integer> viewIdMap;

    protected LiveBubbleView liveBubble;

    protected GeneralActivities activities;

    protected TimelineListener listener;

    protected ActivitiesDateTimeTransformer dateTimeTransformer = new ActivitiesDateTimeTransformer();

    protected LockLiveBubbleView lockBubble;

    /**
     * While isLockChangesEnabled is true, removal by deselect gesture and removeSelectedEvent are
     * both suppressed.
     */
    private UpdateLockToggle dragLock = new UpdateLockToggle();

    protected GeneralActivity activatingActivity;
    EventActivity selectedEvent;
    protected GeneralActivity selectedActivity;

    /**
     * Holds at most one pending removal callback from the widget until the host reports the
     * outcome.
     */
    protected TimelinePresenter<T>.RemoveCallback removeHandler = new RemoveCallback();

    public TimelinePresenter(Context context, T view, TimelineView timelineView) {
        this.context = context;
        this.view = view;
        this.timelineView = timelineView;
        this.viewIdMap = new BidirectionalMap<>();
        this.textFactory = new ActivityTextFactory();
        // The factory shares viewIdMap, so every bubble it creates registers its date and id
        // there. Later lookups depend on this.
        this.viewFactory = new ActivityViewFactory().withViewRegister(viewIdMap);
        this.view.setOnRemoveListener(removeHandler);
        this.view.setOnSelectedListener(selectedListener);
        this.view.setOnSelectingListener(selectingListener);
        this.view.setOnSidePanelDragListener(sidePanelListener);
        this.view.setOnGesturesListener(createGestureListener());
    }

    /**
     * A released event resolves the pending removal as failed, and the callback is then dropped.
     */
    public void onEventReleased(EventActivity activity) {
        removeHandler.failRemove();

    }

    public void unlockSelection() {
        selectionSynced = false;
    }

    /**
     * applyEarliestDateTime returns the activities that fall before the new earliest time. Their
     * dates are mapped to view ids, and those views are removed from the widget.
     */
    public void applyEarliestTime(DateTime dateTime) {
        if (this.activities == null) {
            return;
        }

        List<GeneralActivity> activities = this.activities.applyEarliestDateTime(dateTime);
        List<DateTime> dateTimes2Remove = dateTimeTransformer.transform(activities);
        List<Integer> viewsIds2Remove = viewIdMap.getValues(dateTimes2Remove);
        view.removeViews(viewsIds2Remove);
    }

    /**
     * Fires selection callbacks only after initialization, and only once until unlockSelection is
     * called.
     */
    public void applySelection() {
        if (view == null || activities == null || !initialized || selectionSynced) {
            return;
        }
        view.fireSelectionCallbacks();
        selectionSynced = true;
    }

    /**
     * Selecting an item scrolls to it smoothly. Deselecting removes its view when the activity is
     * removable and the drag lock is off.
     */
    protected OnSelectionListener createGestureListener() {
        return new OnSelectionListener() {
            @Override
            public void onItemSelected(View v) {
                int viewId = v.getId();
                DateTime dateTime = viewIdMap.findKey(viewId);

                // A view with no registered date has no activity, so the gesture is ignored.
                if (dateTime == null) {
                    return;
                }

                GeneralActivity activity = activities.getByDate(dateTime);
                if (activity != null) {
                    view.scrollToItem(activity, true);
                }
            }

            @Override
            public void onItemDeselected(View v) {
                int viewId = v.getId();
                DateTime dateTime = viewIdMap.findKey(viewId);

                GeneralActivity selected = activities.getByDate(dateTime);

                if (selected != null && !dragLock.isLockChangesEnabled() && selected.isRemovable()) {
                    view.removeSingleView(v);
                }
            }
        };
    }

    /**
     * Scrolls smoothly to the live activity. The lock bubble's click handler uses this.
     */
    public void refreshLive() {
        if (activities == null) {
            return;
        }
        view.scrollToItem(activities.getLive(), true);
    }

    public void showActivity(GeneralActivity activity, boolean smooth) {
        if (activities == null) {
            return;
        }
        view.scrollToItem(activity, smooth);
    }

    /**
     * Sets the same zone on both factories so that bubble views and time labels agree.
     */
    public void setTimeZone(DateTimeZone timeZone) {
        viewFactory.withZone(timeZone);
        textFactory.withZone(timeZone);
    }

    /**
     * Only the first call has any effect. Setting selectionSynced here keeps applySelection idle
     * until unlockSelection is called.
     */
    public void attachLockBubble(View holder) {
        if (initialized) {
            return;
        }
        initialized = true;
        selectionSynced = true;
        lockBubble = (LockLiveBubbleView) holder;

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLive();
            }
        });

        view.reinitialize();
    }

    /**
     * Replaces the collection and clears the widget's existing views, which were built for the
     * previous collection.
     */
    public void setActivities(GeneralActivities activities) {
        this.activities = activities;
        view.removeAll();
    }

    /**
     * Reports the last mutable activity's id, and whether it has an on-screen position:
     * getTopPosition returns -1 when it has none.
     */
    public void updateLastMutable() {
        GeneralActivity activity = activities.getLastMutable();
        if (activity == null) return;
        bubbleCallback.onSelectionChanged(activity.getId(), getTopPosition(activity) != -1);
    }

    /**
     * Restyles an existing summary bubble in place. Nothing happens when the activity has no
     * registered view.
     */
    public void updateSummary(SummaryActivity activity) {
        if (activity == null || view == null) {
            return;
        }
        Integer viewId = viewIdMap.get(activity.getDateTime());
        if (viewId == null) {
            return;
        }
        view.setBubbleStyle(
                viewId,
                SummaryBubbleFactory.getBubbleDrawable(activity),
                SummaryBubbleFactory.getBubbleColor(activity)
        );
    }

    /**
     * Maps the given activities to view ids through their dates and has the widget remove them,
     * passing live along.
     */
    public void updateActivities(List<GeneralActivity> activities, GeneralActivity live) {
        List<DateTime> dateTimes2Remove = dateTimeTransformer.transform(activities);
        List<Integer> viewsIds2Remove = viewIdMap.getValues(dateTimes2Remove);
        view.removeActivities(viewsIds2Remove, live);
    }

    public void updateLiveBubble() {
        if (liveBubble != null) {
            liveBubble.updatePosition();
        }
    }

    /**
     * Restyles an event bubble the same way updateSummary does, using the event factory's drawable
     * and color.
     */
    public void refreshEvent(EventActivity activity) {
        if (activity == null || view == null) {
            return;
        }

        Integer viewId = viewIdMap.get(activity.getDateTime());
        if (viewId == null) {
            return;
        }

        view.setBubbleStyle(
                viewId,
                EventBubbleFactory.getBubbleDrawable(activity),
                EventBubbleFactory.getBubbleColor(activity)
        );
    }

    /**
     * The host confirms a deletion: the activity leaves the collection, and the pending widget
     * callback is resolved as successful.
     */
    public void removeEvent(EventActivity activity) {
        activities.removeByDate(activity.getDateTime());
        removeHandler.succeedRemove();
    }

    /**
     * Removes the view and the activity of the last selected event, unless the drag lock is on.
     * selectedEvent itself is left unchanged.
     */
    public void removeSelectedEvent() {
        if (selectedEvent == null || dragLock.isLockChangesEnabled()) {
            return;
        }
        view.removeViewById(viewIdMap.get(selectedEvent.getDateTime()));
        activities.removeByDate(selectedEvent.getDateTime());
    }


    /**
     * After this call, listener callbacks and host forwarding stop, because both references are
     * null.
     */
    public void release() {
        setTimelineListener(null);
        timelineView = null;
    }

    /**
     * The live bubble hides the lock bubble while it is on screen and shows it when it leaves.
     * attachLockBubble must therefore have set lockBubble before these callbacks fire.
     */
    protected View createLiveBubble(ViewGroup parent) {
        liveBubble = (LiveBubbleView) createBubbleView(parent, activities.getLive());
        liveBubble.setOnBottomPositionHitListener(new LiveBubbleView.BottomPositionListener() {
            @Override
            public void onEnterScreen() {
                lockBubble.hide();
            }

            @Override
            public void onLeaveScreen() {
                lockBubble.show();
            }
        });
        return liveBubble;
    }

    @Override
    public List<View> provideViews(ViewGroup parent) {

        List<View> list = new ArrayList<>();

        list.add(createLoadingView(parent));

        List<GeneralActivity> ableToExpire = activities.getAbleToExpire();

        for(GeneralActivity activity: ableToExpire) {
            list.add(createBubbleView(parent, activity));
        }

        list.add(createLiveBubble(parent));

        list.add(createCustomBriefView(parent));

        return list;

    }

    /**
     * Returns an empty string, after logging, when the view id has no date or the date no longer
     * has an activity. Otherwise the text factory formats the label.
     */
    public String getTimeLabel(int viewId) {
        DateTime dateTime = viewIdMap.findKey(viewId);

        if (dateTime == null) {
            Logger2.tag(getClass().getSimpleName()).error("GetTimeLabel failed because dateTime is null");
            return "";
        }

        GeneralActivity activity = activities.getByDate(dateTime);

        if (activity == null) {
            Logger2.tag(getClass().getSimpleName()).error("GetTimeLabel failed because activity is null");
            return "";
        }

        return textFactory.create(context, activity);
    }

    public void refreshViews() {
        view.refreshBubbleText();
    }

    public View createBubbleView(ViewGroup parent, GeneralActivity activity) {
        return viewFactory.create(parent, activity);
    }

    public void resetView() {
        view.removeAll();
    }

    /**
     * Returns -1 as a sentinel when the activity is null, has no view, or has no translation, or
     * when the translation lies below the screen height. Example: with a screen height of 1920, a
     * translation of 2000 gives -1 and 300 gives 300.
     */
    @Override
    public float getTopPosition(GeneralActivity activity) {
        if (activity == null) {
            Logger2.tag(getClass().getSimpleName()).error("#getViewTopPosition failed because activity is null.");
            return -1;
        }
        Integer viewId = viewIdMap.get(activity.getDateTime());

        if (viewId == null) {
            Logger2.tag(getClass().getSimpleName()).error("#getViewTopPosition failed because viewId is null.");
            return -1;
        }

        Float topPosition = view.getTranslationYById(viewId);

        if (topPosition == null || topPosition > view.getScreenHeight()) {
            Logger2.tag(getClass().getSimpleName()).error("#getViewTopPosition failed because topPosition is null or topPosition > view.getScreenHeight().");
            topPosition = -1f;
        }

        return topPosition;
    }

    /**
     * Collects the activities behind the widget's current view ids and merges them with the
     * collection's expirable activities through ActivitiesPendingMerge. The result is rekeyed by
     * the view id of each merge key, and keys without a view are skipped.
     */
    public Map<Integer, List<GeneralActivity>> mergeActivitiesByViewId() {
        List<DateTime> dateTimes = viewIdMap.getKeys(view.getViewIds());
        List<GeneralActivity> activitiesByViewId = activities.getByDates(dateTimes);
        GeneralActivities activities = new GeneralActivities(activitiesByViewId);

        HashMap<GeneralActivity, List<GeneralActivity>> merges =
                new ActivitiesPendingMerge().merge(activities, this.activities.getAbleToExpire());
        Map<Integer, List<GeneralActivity>> result = new HashMap<>();

        for (Map.Entry<GeneralActivity, List<GeneralActivity>> entry : merges.entrySet()) {
            Integer viewTag = viewIdMap.get(entry.getKey().getDateTime());
            if (viewTag == null) {
                continue;
            }
            result.put(viewTag, entry.getValue());
        }

        return result;
    }

    public GeneralActivity getSelectedActivity() {
        return selectedActivity;
    }

    public void setTimelineListener(final TimelineListener listener) {
        this.listener = listener;
    }

    public void onEnter() {
        view.showFirstChild();
    }

    public void onExit() {
        view.hideFirstChild();
    }

    public void onFocusGained() {
        this.view.focus();
    }

    private View createCustomBriefView(ViewGroup parent) {
        return createBubbleView(parent, activities.getCustomBrief());
    }

    private View createLoadingView(ViewGroup parent) {
        return createBubbleView(parent, activities.getLoading());
    }

    public void setBubbleCallback(final TimeLineListener bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    /**
     * Receives the widget's removal requests. It stores the request's LoadCallback until
     * removeEvent reports success or onEventReleased reports failure. Each resolve clears the
     * field, so a callback fires at most once, and a new onRemove replaces an unresolved one
     * without notifying it.
     */
    class RemoveCallback implements TimelineView2.RemoveListener {

        LoadCallback pendingCallback;

        public void failRemove() {
            if (pendingCallback != null) {
                pendingCallback.onFail();
                pendingCallback = null;
            }
        }

        public void succeedRemove() {
            if (pendingCallback != null) {
                pendingCallback.onSuccess();
                pendingCallback = null;
            }
        }

        @Override
        public void onRemove(int viewId, LoadCallback callback) {
            this.pendingCallback = callback;
            DateTime dateTime = viewIdMap.findKey(viewId);

            // An unregistered view has nothing to delete, so the removal succeeds at once.
            if (dateTime == null) {
                succeedRemove();
                return;
            }
            // Without a host, or when the activity is gone, the callback stays pending until a
            // later resolve or onRemove.
            if (timelineView == null) {
                return;
            }
            GeneralActivity activity = activities.getByDate(dateTime);
            if (activity == null) {
                return;
            }
            // The host performs the deletion. The outcome comes back through removeEvent or
            // onEventReleased, which resolve pendingCallback.
            timelineView.deleteEvent((EventActivity) activities.getByDate(dateTime));
        }
    }

}
