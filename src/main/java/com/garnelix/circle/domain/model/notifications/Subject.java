/*
 * Subject entry with only constructors; equality comes from the base class.
 */
package com.garnelix.circle.domain.model.notifications;

public class Subject extends AbstractNotificationFilter {
    public Subject(String id, String name) {
        super(id, name);
    }

    public Subject() {
    }
}
