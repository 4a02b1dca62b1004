/*
 * Lets the user pick one activity filter, all, high, days or person, from four views inside a
 * sliding panel. A click is matched to its Selection by view id. PERSON is allowed only when the
 * plan permits advanced timeline filters; otherwise a subscription dialog appears instead. The
 * chosen selection is written into the shared ActivityFilters, every view except the selected one
 * is dimmed, and the change is reported. Reports go to the selection listener and, for user
 * changes, to analytics, then a Handler throttles further reports for 300 ms.
 */
package app.activity.filter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import tips.TipManager;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.ActivityFilters.Selection;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;
import com.garnelix.circle.presentation.activity.SubscriptionActivity;

import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

import analytics.Analytics2;

import filtering.FilterSelectionListener;

import java.util.HashMap;
import java.util.Map;

import app.camera.removal.UpdateLockToggle;

import logging.Logger2;

/**
 * Base class for widgets which control the current state of filtering applied to the activity.
 */
public abstract class EventFilterFragment extends SlidingPanelFragment implements TipManager.TipStateListener {


    protected LinearLayout allFilterView;
    protected LinearLayout highFilterView;
    protected LinearLayout daysFilterView;
    protected LinearLayout personFilterView;
    protected ActivityFilters filters;
    /**
     * Filled in onCreateView. Drives click lookup and dimming, and selectFilter returns early
     * while it is empty.
     */
    protected HashMap<Selection, LinearLayout> filterViews = new HashMap<>();
    protected ActivityCallbackAdapter filterHelper;
    protected View helpButton;
    protected TipManager callback;
    private UpdateLockToggle subscriptionState = new UpdateLockToggle();
    private FilterSelectionListener selectionListener;
    /**
     * Copy of the filters at the last report. Comparing it with filters decides whether analytics
     * fires and whether the delayed re-report runs.
     */
    private ActivityFilters lastReportedFilters;
    private Handler handler = new Handler();
    protected AccessoryPlanSettings planSettings;
    /**
     * True while the 300 ms throttle window is open. Reports made inside the window are dropped,
     * and reportRunnable catches up once it closes.
     */
    private boolean reportPending;
    private final int reportDelayMs = 300;
    /**
     * Starts false. The first reportFilterChange call only sets it to true and returns, so that
     * first report is never delivered, e.g. the one from setFilters when it runs first.
     */
    private boolean skipFirstReport;

    /**
     * Deliver the click to this fragment.
     * @param view the view that was clicked
     */
    private void onFilterClick(View view) {
        selectByView(view);
    }

    /**
     * Selects the given filter, updates the views and reports the change.
     * @param report whether the change is reported to analytics
     */
    protected void selectFilter(Selection selection, boolean report) {
        Logger2.e(getClass().getSimpleName()).i("select %s", report);
        // A selection with no view, as before onCreateView, changes nothing.
        if (filterViews.get(selection) == null) {
            return;
        }
        if (selection.equals(Selection.PERSON)) {
            // The plan must lack advanced timeline filters for PERSON to be refused, which keeps
            // the current selection. A null planSettings lets PERSON through.
            if (planSettings != null && !planSettings.getEntitySettings().staticSettings.isAdvancedTimelineFilters()) {
                showSubscriptionDialog();
                return;
            }
        }
        // The selection must be stored before refreshViewAlphas reads it back.
        filters.withSelection(selection);
        refreshViewAlphas();
        reportFilterChange(report);
    }


    /**
     * onCreateView reads the height back; 0 leaves the layout height unchanged.
     */
    protected static Bundle createPanelArgs(int panelHeight) {
        Bundle args = new Bundle();
        args.putInt("PANEL_HEIGHT", panelHeight);
        return args;
    }

    private void onHelpClicked(View view) {
        if (callback != null) {
            callback.showErrorTip(this);
        }
    }

    public void setSelectionListener(FilterSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    public void setPlanSettings(AccessoryPlanSettings planSettings) {
        this.planSettings = planSettings;
    }


    private void onSubscriptionLearnMore(DialogInterface dialogInterface, int i) {
        SubscriptionActivity.launchForResult(getActivity(), 0, SubscriptionActivity.SubscriptionScreen.MoreInfo);
    }

    public void setCallback(TipManager callback) {
        this.callback = callback;
    }

    @Override
    public void onTipAction() {
        // empty
    }

    /**
     * Load the gui from xml, and register click listeners
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bubble_filter, container, false);

        // Requires fragment arguments, such as those built by createPanelArgs.
        int height = getArguments().getInt("PANEL_HEIGHT", 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        // The height override applies only when it is nonzero and the activity is not finishing.
        if (height != 0 && getActivity() != null && !getActivity().isFinishing()) {
            params.height = height;
        }

        helpButton = root.findViewById(R.id.iv_help);
        allFilterView = (LinearLayout) root.findViewById(R.id.event_filter_all);
        highFilterView = (LinearLayout) root.findViewById(R.id.event_filter_high);
        daysFilterView = (LinearLayout) root.findViewById(R.id.event_filter_days);
        personFilterView = (LinearLayout) root.findViewById(R.id.event_filter_person);
        // Sets the container that SlidingPanelFragment translates.
        this.container = root.findViewById(R.id.fl_filter_container);

        filterViews.put(Selection.ALL_ACTIVITY, allFilterView);
        filterViews.put(Selection.HIGH_ACTIVITY, highFilterView);
        filterViews.put(Selection.DAYS, daysFilterView);
        filterViews.put(Selection.PERSON, personFilterView);

        setupClickListeners();
        return root;
    }

    private void setupClickListeners() {
        for(View v : filterViews.values()){
            // Every filter view shares one click path into selectByView.
            v.setOnClickListener(createFilterClickListener());
        }
        helpButton.setOnClickListener(createHelpClickListener());
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        // filterHelper is rebuilt on each attach here and dropped in onDetach.
        initFilterHelper();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected void initFilterHelper() {
        filterHelper = new ActivityCallbackAdapter(getActivity());
    }

    @Override
    public void onDetach() {
        // showSubscriptionDialog passes filterHelper to showDialogSafely, so between detach and
        // the next attach it receives null.
        filterHelper = null;
        super.onDetach();
    }

    public void setFilters(ActivityFilters filters) {
        this.filters = filters;
        // The snapshot is taken before selecting, so later comparisons run against the filters
        // exactly as given.
        lastReportedFilters = new ActivityFilters(filters);
        selectFilter(filters.getSelection(), false);
    }

    protected View.OnClickListener createFilterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick(v);
            }
        };
    }

    /**
     * Matches by view id, not by object. The first entry whose id equals the clicked view's id
     * wins; an unmatched view does nothing.
     */
    private void selectByView(View v) {
        for (Map.Entry<Selection, LinearLayout> entry : filterViews.entrySet()) {
            if (entry.getValue().getId() == v.getId()) {
                selectFilter(entry.getKey(), true);
                break;
            }
        }
    }

    protected View.OnClickListener createHelpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelpClicked(v);
            }
        };
    }

    protected void showSubscriptionDialog() {
        // Any dialog still showing is dismissed first, so only one is up at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtils.newDialogBuilder(getActivity(), false,
                "",
                getString(R.string.event_filter_circle_safe_subscription),
                getString(R.string.event_filter_circle_safe_learn_more),
                getString(R.string.event_filter_circle_safe_cancel),
                (dialogInterface, i) -> onSubscriptionLearnMore(dialogInterface, i), null)
                .create();
        // AlertDialog buttons exist only once the dialog is shown, so they are styled in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> onSubscriptionDialogShow(dialogInterface));
        DialogUtils.showDialogSafely(dialog, filterHelper);
    }

    protected AlertDialog dialog;

    private void onSubscriptionDialogShow(DialogInterface dialog) {
        DialogUtils.styleDialogButtons(this.dialog, getActivity());
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The learn-more button is disabled and grayed while subscriptionState reports lock
        // changes enabled.
        button.setEnabled(!subscriptionState.isLockChangesEnabled());
        DialogUtils.styleButton(button, getActivity(), subscriptionState.isLockChangesEnabled() ? R.color.settings_inactive_text : R.color.khole);
    }

    /**
     * Dims every view to 0.4 alpha, then restores the selected one to 1. filters must be non-null
     * and its selection must be mapped in filterViews.
     */
    protected void refreshViewAlphas() {
        for (LinearLayout view : filterViews.values()) {
            view.setAlpha(0.4f);
        }
        filterViews.get(filters.getSelection()).setAlpha(1);
    }

    /**
     * Runs when the throttle window ends and reopens reporting. If the fragment is still added and
     * resumed and filters changed since the last report, it reports them once with tracking.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            if (isAdded() && isResumed() && !lastReportedFilters.equals(filters)) {
                reportFilterChange(true);
            }
        }
    };

    /**
     * Drops every queued callback, including the report runnable, and clears reportPending.
     */
    public void cancelPendingReport() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, not just
            // reportRunnable.
            handler.removeCallbacksAndMessages(null);
        }
        reportPending = false;
    }

    @Override
    public void onDestroyView() {
        // Keeps the delayed report from running after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        reportPending = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Reports the current filters. The first call is swallowed, and calls made while a window is
     * open are dropped. Otherwise the listener is told, and analytics fires for tracked calls
     * whose filters differ from the snapshot. The snapshot is then refreshed and a 300 ms window
     * opens. For example, with HIGH then DAYS clicked 100 ms apart, HIGH is reported at once and
     * DAYS is dropped. At 300 ms reportRunnable sees that DAYS differs and reports it.
     */
    protected void reportFilterChange(boolean track) {
        Logger2.e(getClass().getSimpleName()).i("report %s", track);
        if (!skipFirstReport) {
            skipFirstReport = true;
            return;
        }
        if (reportPending) {
            return;
        }
        if (selectionListener != null) {
            selectionListener.onFiltersSelected(filters);
        }
        if (track && !filters.equals(lastReportedFilters)) {
            Analytics2.trackActionWithProperty("circle.action.camera.eventfilter.selection.changed", "circle.property.camera.eventfilter.selection", filters.getSelection());
        }
        lastReportedFilters = new ActivityFilters(filters);
        reportPending = true;
        // Clearing first leaves at most one pending reportRunnable.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(reportRunnable, reportDelayMs);
    }
}
