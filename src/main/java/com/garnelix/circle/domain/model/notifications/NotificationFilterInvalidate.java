/*
 * Adds zones that appear in a newer zone set but not in the standard one to an accessory's stored
 * notification filters. The filters are loaded from a preference-backed store keyed by accessory
 * id. Zones are added only when the outside area and every standard zone were already selected.
 * The filters are then written back, and the method reports whether any zone was added.
 */
package com.garnelix.circle.domain.model.notifications;

import app.cache.PreferenceCache;
import app.cache.Store;
import app.cache.CacheKey;

/**
 * Appends new zones to filters on versions comparison
 */
public class NotificationFilterInvalidate {

    private Store<NotificationFilters> notificationFiltersRepository;

    public NotificationFilterInvalidate() {
        super();
        this.notificationFiltersRepository = new PreferenceCache<>(NotificationFilters.class, CacheKey.NOTIFICATION_FILTERS);
    }

    /**
     * @return true if filters modified
     */
    public boolean execute(String accessoryId, Zones newZones, Zones standardZones) {

        // Proceeds only when both sets carry timestamps and the standard one is strictly earlier;
        // equal timestamps count as nothing new.
        if (standardZones == null ||
                standardZones.getLastModified() == null ||
                newZones == null ||
                newZones.getLastModified() == null ||
                !standardZones.getLastModified().isBefore(newZones.getLastModified())) {
            return false;
        }

        boolean filtersModified = false;
        NotificationFilters filters = this.notificationFiltersRepository.get(accessoryId);

        if (filters == null) {
            return false;
        }
        boolean wasBeforeAdjustment = filters.isOutsideOfZones();

        // new zones are only added when the outside area and every standard zone are already selected
        for (Zone localZone : standardZones.getCollection()) {
            // contains uses Zone equality over id, name and color, so a stored zone that differs
            // in any of them counts as unselected and makes the method return false.
            wasBeforeAdjustment &= filters.getZoneEntities().getCollection().contains(localZone);
        }

        if (!wasBeforeAdjustment) {
            return false;
        }

        for (Zone newZone : newZones.getCollection()) {
            // Example: standard {A, B} and new {A, B, C} add only C.
            if (!standardZones.getCollection().contains(newZone)) {
                filters.getZoneEntities().add(newZone);
                filtersModified = true;
            }
        }

        if (standardZones.getCollection().isEmpty()) {
            filters.setOutsideOfZones(true);
        }

        this.notificationFiltersRepository.put(accessoryId, filters);
        return filtersModified;
    }
}
