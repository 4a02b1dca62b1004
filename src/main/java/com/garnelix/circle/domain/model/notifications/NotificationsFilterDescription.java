/*
 * Builds a short summary of a filter selection by appending a zone part and then a subject part.
 * Each part is chosen by comparing how many entries exist with how many are selected. Counts are
 * compared rather than the entries themselves. The text comes from Android string resources or
 * from the selected names.
 */
package com.garnelix.circle.domain.model.notifications;

import android.content.Context;

import com.garnelix.circle.R;

public class NotificationsFilterDescription {
    private Context context;

    private NotificationFilters notificationFilters;
    private Zones zones;
    private Subjects subjects;


    public NotificationsFilterDescription(
            Context context,
            NotificationFilters notificationFilters,
            Zones zones,
            Subjects subjects) {
        this.context = context;
        this.notificationFilters = notificationFilters;
        this.zones = zones;
        this.subjects = subjects;
    }

    /**
     * All subjects selected with other gives the all-motion text. All selected without other shows
     * only the first selected name, or nothing when there are no subjects. Any other count shows
     * the other-subjects text.
     */
    private void appendSubjectsDescription(StringBuilder stringBuilder, int subjectsCount, int selectedSubjectsCount) {

        if (selectedSubjectsCount == subjectsCount) {
            if (notificationFilters.isOtherSubject()) {
                stringBuilder.append(context.getString(R.string.settings_filters_all_motion));
            } else if (selectedSubjectsCount > 0) {
                stringBuilder.append(notificationFilters.getSubjects().get(0));
            }
        } else {
            stringBuilder.append(context.getString(R.string.settings_filters_other_subjects));
        }
    }

    /**
     * Cases: all zones selected with outside gives the all-zones text; none selected with outside
     * gives the outside text; two with outside, or three or more, gives the multiple-zones text.
     * Otherwise each selected name is listed, followed by the outside text if set. Each piece ends
     * with ", ".
     */
    private void appendZonesDescription(StringBuilder stringBuilder, int zonesCount, int selectedZonesCount) {

        // the user has no zones
        if (zonesCount == 0) {
            return;
        }

        boolean isOutsideDefinedZones = notificationFilters.isOutsideOfZones();

        if (zonesCount == selectedZonesCount && isOutsideDefinedZones) {
            stringBuilder.append(context.getString(R.string.settings_filters_all_zones));
            stringBuilder.append(", ");

        } else if (selectedZonesCount == 0 && isOutsideDefinedZones) {
            stringBuilder.append(context.getString(R.string.settings_filters_outside_zones));
            stringBuilder.append(", ");
        } else if ((selectedZonesCount == 2 && isOutsideDefinedZones) ||
                (selectedZonesCount >= 3)) {
            stringBuilder.append(context.getString(R.string.settings_filters_multiple_zones));
            stringBuilder.append(", ");
        } else {
            // Example: one zone A selected with outside gives "A, " then the outside text; nothing
            // selected with outside off appends nothing.
            for (int i = 0; i < selectedZonesCount; i++) {
                stringBuilder.append(notificationFilters.getZones().get(i));
                stringBuilder.append(", ");
            }
            if (isOutsideDefinedZones) {
                stringBuilder.append(context.getString(R.string.settings_filters_outside_zones));
                stringBuilder.append(", ");
            }
        }

    }

    /**
     * zones, subjects and the filters must be non-null. Example: zones A and B with only A
     * selected and outside off, plus every subject selected with other, give "A, " followed by the
     * all-motion text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        int zonesCount = zones.size();
        int subjectsCount = subjects.size();

        int selectedZonesCount = notificationFilters.getZones().size();
        int selectedSubjectsCount = notificationFilters.getSubjects().size();

        appendZonesDescription(stringBuilder, zonesCount, selectedZonesCount);
        appendSubjectsDescription(stringBuilder, subjectsCount, selectedSubjectsCount);

        return stringBuilder.toString();
    }
}
