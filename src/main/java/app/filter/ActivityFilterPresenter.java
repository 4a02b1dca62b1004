/*
 * Holds the latest filters and plan settings so that a panel attached after they arrive still
 * receives them. The presenter registers itself as the panel's selection listener, and picks made
 * there come back through onFiltersSelected to the callback.
 */
package app.filter;

import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.activity.filter.EventFilterFragment;
import filtering.FilterSelectionListener;

/**
 * Connects a filter panel with the timeline. The panel's picks go to the filter callback, and the
 * current filters and plan are pushed into whichever panel is attached, now or later.
 */
public class ActivityFilterPresenter implements FilterSelectionListener {

    private final FilterCallback callback;
    private EventFilterFragment panel;
    private ActivityFilters filters;
    private AccessoryPlanSettings planSettings;

    public ActivityFilterPresenter(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Plan settings are pushed before filters, and each is skipped while still null, e.g. before
     * the first setFilters call.
     */
    public void attachPanel(EventFilterFragment panel) {
        this.panel = panel;
        panel.setSelectionListener(this);
        if (planSettings != null) {
            panel.setPlanSettings(planSettings);
        }
        if (filters != null) {
            panel.setFilters(filters);
        }
    }

    /**
     * Unregisters the listener first, so a panel kept around after detaching no longer reaches the
     * callback.
     */
    public void detachPanel() {
        if (panel != null) {
            panel.setSelectionListener(null);
            panel = null;
        }
    }

    public void setFilters(ActivityFilters filters) {
        this.filters = filters;
        if (panel != null && filters != null) {
            panel.setFilters(filters);
        }
    }

    public ActivityFilters getFilters() {
        return filters;
    }

    /**
     * Unlike setFilters, this passes a null plan on to an attached panel.
     */
    public void setAccessoryPlan(AccessoryPlanSettings planSettings) {
        this.planSettings = planSettings;
        if (panel != null) {
            panel.setPlanSettings(planSettings);
        }
    }

    @Override
    public void onFiltersSelected(ActivityFilters filters) {
        // The pick is stored but not pushed back to the panel, since the panel made it; a null
        // callback only drops the notification.
        this.filters = filters;
        if (callback != null) {
            callback.onFiltersChanged(filters);
        }
    }
}
