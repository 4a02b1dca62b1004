/*
 * Tests an event activity against a filter. ALL_ACTIVITY passes everything, HIGH_ACTIVITY passes
 * LOW or HIGH relevance, DAYS passes nothing and PERSON needs a person object type. A null filter
 * or activity gives false.
 */
package com.garnelix.circle.domain.model.activity;

public class EventActivityFilterMatcher {

    public EventActivityFilterMatcher() {
    }

    public boolean isMatch(ActivityFilters filter, EventActivity activity) {
        if (activity == null || filter == null) return false;
        switch (filter.getSelection()) {
            case ALL_ACTIVITY:
                return true;
            case HIGH_ACTIVITY:
                return activity.isRelevanceLow() || activity.isRelevanceHigh();
            case DAYS:
                return false;
            case PERSON:
                return activity.hasPerson();
        }
        return activity.isFilterMatch(filter);
    }


}
