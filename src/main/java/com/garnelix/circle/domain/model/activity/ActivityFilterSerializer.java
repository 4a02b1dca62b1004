/*
 * Turns an activity filter into a query expression on relevanceLevel; the person selection adds a
 * check that objectTypes contains "person".
 */
package com.garnelix.circle.domain.model.activity;

public class ActivityFilterSerializer {

    private static final String RELEVANCE_HIGH = "relevanceLevel >= 1";
    private static final String RELEVANCE_ALL = "relevanceLevel >= 0";
    private static final String PERSON = "relevanceLevel >=0 AND contains(objectTypes,\"person\")";

    public static String serialize(ActivityFilters filter) {
        return serializeRelevance(filter);
    }

    private static String serializeRelevance(ActivityFilters filter) {
        // ALL_ACTIVITY and DAYS both fall through to the final branch and get the "relevanceLevel
        // >= 0" expression.
        if (filter.getSelection() == ActivityFilters.Selection.HIGH_ACTIVITY) {
            return RELEVANCE_HIGH;
        } else if (filter.getSelection() == ActivityFilters.Selection.PERSON) {
            return PERSON;
        } else {
            return RELEVANCE_ALL;
        }
    }

}
