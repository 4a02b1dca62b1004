/*
 * Holds a list of activity Event objects in a public field, with a no-argument constructor.
 */
package com.garnelix.circle.data.entity;

import com.garnelix.circle.domain.model.activity.Event;

import java.util.List;

public class Activities {

    public List<Event> activities;

    public Activities() {
    }
}
