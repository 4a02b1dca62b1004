/*
 * Switch keys read by NotificationsConfiguration.create; ALL drives the overall enabled flag.
 */
package com.garnelix.circle.domain.model.notifications;

public enum NotificationType {
    ALL, MOTION, BATTERY, CONNECTION, REGISTRATION, ON_OFF, PRIVACY_MODE, LOCATION_CHANGED
}
