package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Location permissions, and the geofence point stored for a camera.
 */
public class LocationUtils2 {

    public static boolean hasFineLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before Android 10 the fine location permission also covers the background.
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasFineLocationPermission(context);
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A geofence point: its centre, radius in metres and the names shown for it.
     */
    public static class LocationData {
        public String id;
        public double latitude;
        public double longitude;
        public float radius;
        public float accuracy;
        public String name;
        public String positionName;
        public String description;
        public String modifiedBy;
    }
}
