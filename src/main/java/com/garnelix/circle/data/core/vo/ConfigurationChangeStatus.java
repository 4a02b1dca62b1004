package com.garnelix.circle.data.core.vo;

/**
 * Represents configuration change status which can be used to display different expressive UI states.
 */
public enum ConfigurationChangeStatus {
    /** No unsynced changes exist. */
    NO_CHANGES,
    /**
     * Reordering these constants changes their ordinal() values and compareTo results.
     */
    SENDING,
    APPLYING,
    /** Change has been successfully applied. */
    DONE,
    /** Not critical error occurred. */
    ERROR,
    /** Critical error occurred. */
    CRITICAL_ERROR
}
