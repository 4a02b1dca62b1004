/*
 * Builds an activity's label by delegating to its presentation factory with the zone from
 * withZone, which stays null until set.
 */
package com.garnelix.circle.domain.model.activity;

import android.content.Context;

import org.joda.time.DateTimeZone;

public class ActivityTextFactory {

    protected DateTimeZone zone;

    public ActivityTextFactory withZone(DateTimeZone z) {
        this.zone = z;

        return this;
    }

    public String create(final Context context, final GeneralActivity activity) {
        return activity.getPresentationFactory().formatLabel(context, activity, zone);
    }
}
