package com.garnelix.circle.util;

import android.os.Build;

/**
 * Facts about the phone the app runs on.
 */
public final class DeviceUtils {

    private static final String AMAZON_MANUFACTURER = "Amazon";

    private DeviceUtils() {
    }

    /**
     * Fire devices have no Google Play services, so no jobs or push registration through them.
     */
    public static boolean isAmazonDevice() {
        return AMAZON_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
