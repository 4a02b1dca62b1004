/*
 * Turns a relevance level and an accessory's filter selection into one filter expression string.
 * Up to three clauses are joined with AND: a relevance clause, a contains_any test over the
 * selected zone ids rendered as a JSON array, and a parenthesized OR of subject tests. A clause is
 * left out when the selection already covers everything. So relevance ALL with every zone and
 * subject selected yields an empty string.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NotificationFilterSerializer {

    /**
     * Marker id added to the zone list when the area outside defined zones is selected;
     * Zones.getOutZonesZoneId returns the same literal.
     */
    private static final String OUTSIDE_DEFINED_ZONES_ID = "zR";
    private static final String ZONES_FILTER_TEMPLATE = "contains_any(motionZones, %s)";
    private static final String SUBJECT_TEMPLATE = "contains(objectTypes,\"%s\")";
    private static final String SUBJECTS_TEMPLATE = "( %s )";
    private static final String SPACE_SEPARATOR = " ";
    private static final String AND_SEPARATOR = "AND";
    private static final String OR_SEPARATOR = "OR";
    private static final String SUBJECT_OTHER_TEMPLATE = "attribute_not_exists(objectTypes)";



    /**
     * Order-sensitive: the same names in a different order compare unequal, which forces a subject
     * clause.
     */
    private static boolean isListsEquals (List<String> list1, List<String> list2) {

        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        // all elements match
        return true;
    }


    static String serialize(
            NotificationsConfiguration.RelevanceLevel notificationFilter,
            NotificationFilters accessoryFilters,
            Zones zones,
            Subjects subjects
    ) {
        String result = serialize(notificationFilter);

        // If any of the three inputs is null, only the relevance clause is returned, which may be
        // empty.
        if (accessoryFilters == null ||
                zones == null ||
                subjects == null) {
            return result;
        }

        StringBuilder filterResult = new StringBuilder();


        // serialize zones
        List<String> zoneIds = new ArrayList<>();

        //creating zone filter
        for (String filterZoneName : accessoryFilters.getZones()) {
            // Names are resolved through the current zones; selected names no longer present are
            // dropped.
            String zoneId = zones.getIdByName(filterZoneName);
            if (zoneId == null) {
                continue;
            }
            zoneIds.add(zoneId);
        }

        String zonesFilter;

        // no zone filter when every zone is selected and either no zones exist
        // or the area outside of zones is selected too
        if (zoneIds.size() == zones.size() && (zones.size() <= 0 || accessoryFilters.isOutsideOfZones())) {
            zonesFilter = null;
        } else {
            if (accessoryFilters.isOutsideOfZones()) {
                zoneIds.add(OUTSIDE_DEFINED_ZONES_ID);
            }
            zonesFilter = String.format(ZONES_FILTER_TEMPLATE, new Gson().toJson(zoneIds));
        }

        // serialize subjects

        String subjectsFilter = null;


        // The subject clause is skipped only when the selected names equal all subject names in
        // the same order and other is selected.
        if (!isListsEquals(subjects.getNames(), accessoryFilters.getSubjects()) ||
                !accessoryFilters.isOtherSubject()) {
            StringBuilder subjectStringBuilder = new StringBuilder();
            for (int i = 0; i < accessoryFilters.getSubjects().size(); i++) {

                String subjectId = subjects.getIdByName(accessoryFilters.getSubjects().get(i));

                if (subjectId != null) {
                    if (subjectStringBuilder.length() > 0) {
                        subjectStringBuilder.append(SPACE_SEPARATOR);
                        subjectStringBuilder.append(OR_SEPARATOR);
                        subjectStringBuilder.append(SPACE_SEPARATOR);
                    }
                    subjectStringBuilder
                            .append(String.format(SUBJECT_TEMPLATE, subjectId));
                }

            }

            if (accessoryFilters.isOtherSubject()) {

                if(subjectStringBuilder.length() > 0) {
                    subjectStringBuilder.append(SPACE_SEPARATOR);
                    subjectStringBuilder.append(OR_SEPARATOR);
                    subjectStringBuilder.append(SPACE_SEPARATOR);
                }

                subjectStringBuilder.append(SUBJECT_OTHER_TEMPLATE);
            }

            // Example: ids p and v plus other give ( contains(objectTypes,"p") OR
            // contains(objectTypes,"v") OR attribute_not_exists(objectTypes) ).
            subjectsFilter = String.format(SUBJECTS_TEMPLATE, subjectStringBuilder.toString());
        }



        filterResult.append(result);
        if (zonesFilter != null) {

            if (!result.isEmpty()) {
                filterResult.append(SPACE_SEPARATOR);
                filterResult.append(AND_SEPARATOR);
                filterResult.append(SPACE_SEPARATOR);
            }
            filterResult.append(zonesFilter);
        }

        if (subjectsFilter != null) {

            // An AND goes before a clause only when something already precedes it, so the output
            // never starts with AND.
            if (!result.isEmpty() || zonesFilter != null) {
                filterResult.append(SPACE_SEPARATOR);
                filterResult.append(AND_SEPARATOR);
                filterResult.append(SPACE_SEPARATOR);
            }

            filterResult.append(subjectsFilter);
        }

        result = filterResult.toString();

        return result;
    }

    private static String serialize(NotificationsConfiguration.RelevanceLevel notificationFilter) {
        // Any level other than ALL, including null, produces the relevance clause.
        return notificationFilter == NotificationsConfiguration.RelevanceLevel.ALL ? "" : "(relevanceLevel >= 1)";
    }
}
