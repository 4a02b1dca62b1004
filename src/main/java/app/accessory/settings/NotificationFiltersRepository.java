/*
 * Reads and writes per-camera notification filters, zones and subjects in three preference-backed
 * caches keyed by accessory id. loadFilters validates the cached filters against whether the
 * camera has zones. On any validation error it builds defaults from the cached zones and subjects
 * with both catch-all flags on, caches them and returns them. The find methods look up a zone or
 * subject by exact name.
 */
package app.accessory.settings;

import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.Subject;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zone;
import com.garnelix.circle.domain.model.notifications.Zones;

import app.cache.CacheKey;
import app.cache.PreferenceCache;
import app.cache.Store;

public class NotificationFiltersRepository {

    private Store<NotificationFilters> filtersCache;
    private Store<Zones> zonesCache;
    private Store<Subjects> subjectsCache;

    public NotificationFiltersRepository(){

        filtersCache = new PreferenceCache<>(NotificationFilters.class, CacheKey.NOTIFICATION_FILTERS);
        zonesCache = new PreferenceCache<>(Zones.class, CacheKey.NOTIFICATION_ZONES);
        subjectsCache = new PreferenceCache<>(Subjects.class, CacheKey.NOTIFICATION_SUBJECTS);
    }

    public NotificationFilters buildFilters(String accessoryId){
        // The defaults turn on both outside-of-zones and other-subject.
        boolean isOutsideOfTheZones = true;
        boolean isOtherSubject = true;
        Zones zones = loadZones(accessoryId);
        Subjects subjects = loadSubjects(accessoryId);
        // Without cached zones or subjects there are no defaults; null is returned, and through
        // buildAndCacheFilters that null is also cached.
        if(zones == null || subjects == null) return null;
        return new NotificationFilters(zones, subjects, isOutsideOfTheZones, isOtherSubject);
    }

    public NotificationFilters loadFilters(String accessoryId) {
        NotificationFilters result = filtersCache.get(accessoryId);
        // Missing cached zones and an empty zone list both count as having no zones for
        // validation.
        boolean hasZones = loadZones(accessoryId) != null && !loadZones(accessoryId).isEmpty() ;
        NotificationFilters.Validator.Error filtersError = new NotificationFilters.Validator(hasZones).validate(result);
        if (filtersError != null) {
            return buildAndCacheFilters(accessoryId);
        }
        return result;
    }


    public Subject findSubject(String accessoryId, String item) {
        Subject result = null;
        Subjects cached = subjectsCache.get(accessoryId);

        // The first exact, case-sensitive name match wins, and no match returns null. The subjects
        // cache must already hold an entry for the id.
        for (Subject i : cached.getItems())
        {
            if(i.getName().equals(item))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    public Zone findZone(String accessoryId, String item) {
        Zone result = null;
        // The zones cache must already hold an entry for the id; the first exact name match is
        // returned.
        Zones cached = loadZones(accessoryId);
        for (Zone i : cached.getItems())
        {
            if(i.getName().equals(item))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    public NotificationFilters buildAndCacheFilters(String accessoryId){
        NotificationFilters filters = buildFilters(accessoryId);
        cacheFilters(accessoryId, filters);
        return filters;
    }

    public Subjects loadSubjects(String accessoryId) {
        return subjectsCache.get(accessoryId);
    }

    public Zones loadZones(String accessoryId) {
        return zonesCache.get(accessoryId);
    }


    public void cacheFilters(String accessoryId, NotificationFilters filters) {
        filtersCache.put(accessoryId, filters);
    }
}
