package com.garnelix.circle.domain.model.activity;

@SuppressWarnings("IfCanBeSwitch")
public class ActivityFiltersCompare {

    public ActivityFiltersCompare() {
    }

    /** Returns true if switching from the previous to the next filters makes the timeline thinner. */
    public boolean isThinner(ActivityFilters previous, ActivityFilters next) {
        if (next.getSelection() == previous.getSelection()) return false;
        if (next.isPerson()) return true;
        // From here next is not PERSON and differs from previous. For example, HIGH to ALL gives
        // false, HIGH to DAYS gives true, and PERSON to anything else gives true.
        if (previous.isAll()) return true;
        if (previous.isHigh() && !next.isAll()) return true;
        if (previous.isDays()) return false;
        if (previous.isPerson()) return true;
        return false;
    }

}
