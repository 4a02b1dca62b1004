/*
 * Lists the three targets a notification tip can address: a person only, zones only, or a person
 * together with zones.
 */
package app.notifications;

public enum TipOptions {
    PERSON_ONLY, ZONE_ONLY, PERSON_ZONE
}
