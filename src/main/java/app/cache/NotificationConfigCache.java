/*
 * Assembles a notifications configuration from the preferences plus three PreferenceCache stores
 * for filters, zones and subjects, all keyed by the same identifier. Saving writes the filters to
 * their own store and the whole configuration through the preferences.
 */
package app.cache;

import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zones;

@Deprecated
public class NotificationConfigCache extends BaseCache<NotificationsConfiguration> {

    private Store<NotificationFilters> filtersCache = new PreferenceCache<>(NotificationFilters.class, CacheKey.NOTIFICATION_FILTERS);
    private Store<Zones> zonesCache = new PreferenceCache<>(Zones.class, CacheKey.NOTIFICATION_ZONES);
    private Store<Subjects> subjectsCache = new PreferenceCache<>(Subjects.class, CacheKey.NOTIFICATION_SUBJECTS);

    public NotificationConfigCache(CacheKey key) {
        super(key);
    }

    @Override
    public NotificationsConfiguration get(String identifier) {
        NotificationFilters filters = filtersCache.get(identifier);
        Zones zones = zonesCache.get(identifier);
        Subjects subjects = subjectsCache.get(identifier);
        // After this read, the zones, subjects and filters from the separate stores are set on the
        // result, replacing whatever the preferences version held, so those stores decide those
        // three parts.
        NotificationsConfiguration config = preferences.getNotificationConfiguration(identifier, 30);
        config.setZones(zones);
        config.setSubjects(subjects);
        config.setFilters(filters);

        return config;
    }

    @Override
    public void put(String identifier, NotificationsConfiguration object) {
        filtersCache.put(identifier, object.getFilters());
        preferences.saveNotificationsConfiguration(identifier, object);
    }
}
