/*
 * The four states a DeviceLocationResult can be in; each of its factories picks one.
 */
package com.garnelix.circle.data.core.vo;

public enum ResultState {
    NONE, SENDING, COMPLETE, FAILED
}
