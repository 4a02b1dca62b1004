/*
 * Zone entry; the name-only constructor leaves id null, so getIdByName returns null for it.
 */
package com.garnelix.circle.domain.model.notifications;

public class Zone extends AbstractNotificationFilter {
    public Zone(String id, String name) {
        super(id, name);
    }

    public Zone() {
    }
    public Zone(String name) {
        super(name);
    }
}
