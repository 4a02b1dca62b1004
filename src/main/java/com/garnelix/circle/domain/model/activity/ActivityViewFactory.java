/*
 * Creates the view for an activity by handing the parent, id register and zone to that activity's
 * presentation factory. Both fluent setters return this; a field that has not been set is passed
 * as null.
 */
package com.garnelix.circle.domain.model.activity;

import android.view.View;
import android.view.ViewGroup;

import app.timeline.bubble.BidirectionalMap;

import org.joda.time.DateTimeZone;

public class ActivityViewFactory {

    protected DateTimeZone zone;
    protected BidirectionalMap idRegister;

    public ActivityViewFactory withZone(DateTimeZone z) {
        this.zone = z;

        return this;
    }

    public ActivityViewFactory withViewRegister(final BidirectionalMap viewRegister) {
        this.idRegister = viewRegister;

        return this;
    }

    public View create(final ViewGroup parent, final GeneralActivity activity) {
        // The same register is shared by every bubble created through this factory instance.
        return activity.getPresentationFactory().createBubble(parent, idRegister, activity, zone);

    }
}
