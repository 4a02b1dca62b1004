/*
 * Read-only view of an accessory's plan flags, time zone, name and an integer plan setting, for
 * code that needs these without the full accessory model.
 */
package com.garnelix.circle.domain.model;

import org.joda.time.DateTimeZone;

public interface AccessoryConfigurationProvider {

    boolean isPlanPaid();

    boolean isPlanTrial();

    boolean isPlanCustomMibeVelEnabled();

    boolean isSmartAlertsAvailable();

    DateTimeZone getAccessoryTZ();

    int getPlanRollingFileView();

    String getAccessoryName();
}
