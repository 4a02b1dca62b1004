package reset;

/**
 * Why the manual reset instructions are shown: a plain reset, or a reset to change the camera's
 * time zone or Wi-Fi network.
 */
public enum ResetType {
    MANUAL_RESET,
    CHANGE_TIMEZONE,
    CHANGE_WIFI
}
