/*
 * Pairs activity filters with an optional enabled flag, where null means no value was given.
 */
package app.ui;

import com.garnelix.circle.domain.model.activity.ActivityFilters;

public class ActivityFilterState {
    private ActivityFilters filters;
    private Boolean enabled;

    public ActivityFilterState(ActivityFilters filters, Boolean enabled) {
        this.filters = filters;
        this.enabled = enabled;
    }

    public ActivityFilters getFilters() {
        return filters;
    }

    /**
     * This unboxes enabled and throws on null, so check hasEnabledValue first.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasEnabledValue() {
        return enabled != null;
    }
}
