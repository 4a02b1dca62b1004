/*
 * Screen areas whose opening can pause registered tips until they close.
 */
package tips;

public enum TipSection {
    SETTINGS,
    CAMERA_SELECTION,
    STREAM,
    CONTROLS,
    FILTER_PANEL,
    BATTERY_NOTIFICATION_OVERLAY
}
