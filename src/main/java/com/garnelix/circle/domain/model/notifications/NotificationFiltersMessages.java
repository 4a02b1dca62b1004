/*
 * Two Gson-persisted flags, each false until set, for whether the no-subjects and no-zones
 * messages were shown; plain getters and setters with no other logic.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationFiltersMessages {

    @SerializedName("isNoSubjectsShown")
    boolean isNoSubjectsShown;
    @SerializedName("isNoZonesShown")
    boolean isNoZonesShown;

    public boolean isNoSubjectsShown() {
        return isNoSubjectsShown;
    }

    public void setNoSubjectsShown(boolean noSubjectsShown) {
        isNoSubjectsShown = noSubjectsShown;
    }

    public boolean isNoZonesShown() {
        return isNoZonesShown;
    }

    public void setNoZonesShown(boolean noZonesShown) {
        isNoZonesShown = noZonesShown;
    }
}
