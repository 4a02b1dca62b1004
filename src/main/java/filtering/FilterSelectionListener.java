package filtering;

import com.garnelix.circle.domain.model.activity.ActivityFilters;

/**
 * Receives the filters the user picked in a filter panel.
 */
public interface FilterSelectionListener {
    void onFiltersSelected(ActivityFilters filters);
}
