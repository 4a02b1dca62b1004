/*
 * Failure categories passed to OnResult.onError; each command notify method picks the category.
 */
package com.garnelix.circle.data.bleservice;

public enum ErrorType {
    CAMERA_COMMUNICATION,
    CAMERA_TOO_LOW_BATTERY,
    CAMERA_POWER_CONNECTION_REQUIRED,
    PLACEMENT_LIMITATION,
    SERVER_COMMUNICATION,
    UNSUPPORTED_FW,
    CAMERA_WIFI_CONFIGURATION_FAILED,
    CAMERA_DISCONNECTED,
    NO_INTERNET
}
