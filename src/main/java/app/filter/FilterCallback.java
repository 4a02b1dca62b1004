package app.filter;

import com.garnelix.circle.domain.model.activity.ActivityFilters;

/**
 * Applies newly chosen timeline filters.
 */
public interface FilterCallback {
    void onFiltersChanged(ActivityFilters filters);
}
