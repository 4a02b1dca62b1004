/*
 * Decides whether a filter may be used under an accessory plan. A null filter is rejected, and the
 * person filter needs the plan's advanced timeline filters flag.
 */
package com.garnelix.circle.domain.model.activity;

import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

public class ActivityFilterValidator {

    public ActivityFilterValidator() {
    }

    public boolean validate(ActivityFilters filter, AccessoryPlanSettings accessoryPlanSettings) {
        if (filter == null) return false;
        // Missing plan data at any of these three levels counts as no restriction, so every
        // non-null filter passes.
        if (accessoryPlanSettings == null ||
                accessoryPlanSettings.getEntitySettings() == null ||
                accessoryPlanSettings.getEntitySettings().staticSettings == null) {
            return true;
        }
        if (filter.isPerson()) {
            return accessoryPlanSettings
                    .getEntitySettings().staticSettings
                    .isAdvancedTimelineFilters();
        }
        return true;
    }
}
