/*
 * Holds one accessory's selected zones and subjects, plus flags for the area outside zones and for
 * other subjects, all persisted by Gson under the given keys. Selections are stored as full
 * entries, while most readers use name lists. The nested Validator checks that a selection still
 * leaves something to notify about.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationFilters {

    @SerializedName("zones")
    private Zones zones;

    @SerializedName("subjects")
    private Subjects subjects;

    @SerializedName("isOutsideOfZones")
    private boolean isOutsideOfZones;

    @SerializedName("isOtherSubject")
    private boolean isOtherSubject;

    public NotificationFilters() {
        zones = new Zones();
        subjects = new Subjects();
    }

    /**
     * Both arguments must be non-null. The lists are copied, so later adds to the passed objects
     * do not reach this one, but the entries themselves are shared.
     */
    public NotificationFilters(Zones zones, Subjects subjects, boolean isOutsideOfZones, boolean isOtherSubject) {
        this.zones = new Zones(zones);
        this.subjects = new Subjects(subjects);
        this.isOutsideOfZones = isOutsideOfZones;
        this.isOtherSubject = isOtherSubject;
    }


    public List<String> getAll() {
        List<String> filters = new ArrayList<>();
        filters.addAll(this.getZones());
        filters.addAll(this.getSubjects());

        return filters;
    }

    public List<String> getSubjects() {
        return subjects.getNames();
    }

    /**
     * Returns the live Zones, which NotificationFilterInvalidate adds to directly.
     */
    public Zones getZoneEntities() {
        return zones;
    }

    public List<String> getZones() {
        return zones.getNames();
    }

    public boolean isOtherSubject() {
        return isOtherSubject;
    }

    public boolean isOutsideOfZones() {
        return isOutsideOfZones;
    }

    public void setOutsideOfZones(boolean outsideOfZones) {
        isOutsideOfZones = outsideOfZones;
    }


    public static class Validator {

        public enum Error {
            NO_ZONES,
            NO_SUBJECTS,
            NO_FILTERS
        }
        private boolean zonesDefined;

        public Validator(boolean zonesDefined) {
            this.zonesDefined = zonesDefined;
        }
        /**
         * Default assumes zones exist, so an empty zone selection without the outside flag is
         * reported as NO_ZONES.
         */
        public Validator() {
            this.zonesDefined = true;
        }

        public Error validate(NotificationFilters notificationFilters) {

            if (notificationFilters == null) {
                return Error.NO_FILTERS;
            }

            // Checks run in order and the first failure wins; a null result means valid. Example:
            // no zones selected with outside off fails only when zones are defined.
            if (notificationFilters.zones.isEmpty() && !notificationFilters.isOutsideOfZones()) {
                if(zonesDefined) {
                    return Error.NO_ZONES;
                }
            }

            if (notificationFilters.subjects.isEmpty() && !notificationFilters.isOtherSubject()) {
                return Error.NO_SUBJECTS;
            }

            return null;
        }
    }
}
