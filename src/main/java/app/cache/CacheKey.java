/*
 * Names of cached values; PreferenceCache appends a constant's name to an identifier to build its
 * preference key.
 */
package app.cache;

public enum CacheKey {
    NOTIFICATION_FILTERS,
    NOTIFICATION_ZONES,
    NOTIFICATION_SUBJECTS,
    NOTIFICATION_CONFIGURATION,
    ACTIVITY_FILTER,
    ACCESSORY_PLAN_SETTINGS,
    ACCESSORY_MEDIA_MAP,
    CAMERA_MOUNT_PREVIOUS,
    NOTIFICATION_SOUNDS_SET
}
