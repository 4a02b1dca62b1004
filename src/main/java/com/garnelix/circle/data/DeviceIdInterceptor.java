/*
 * Holds one process-wide device id, set through setDeviceId, and adds it as the X-Logi-DeviceId
 * header on a Retrofit request; a null or empty id adds no header.
 */
package com.garnelix.circle.data;

import android.text.TextUtils;

import retrofit.RequestInterceptor;

/**
 * The id passed to the APIs as device id
 */
public class DeviceIdInterceptor {

    private static String deviceId;

    public static void addDeviceIdHeader(RequestInterceptor.RequestFacade request) {
        if (!TextUtils.isEmpty(deviceId))
            request.addHeader("X-Logi-DeviceId", deviceId);
    }

    public static void setDeviceId(String deviceId) {
        DeviceIdInterceptor.deviceId = deviceId;
    }
}
