/*
 * Keeps notification filters in a HashMap keyed by identifier, so values last only as long as this
 * instance.
 */
package app.cache;

import com.garnelix.circle.domain.model.notifications.NotificationFilters;

import java.util.HashMap;
import java.util.Map;

public class InMemoryFilterStore implements Store<NotificationFilters> {

    private Map<String, NotificationFilters> filters;

    public InMemoryFilterStore() {
        filters = new HashMap<>();
    }

    @Override
    public NotificationFilters get(String identifier) {
        // Returns null when nothing was put for the identifier.
        return filters.get(identifier);
    }

    @Override
    public void put(String identifier, NotificationFilters object) {
        // Replaces any earlier value for the same identifier.
        filters.put(identifier, object);
    }
}
