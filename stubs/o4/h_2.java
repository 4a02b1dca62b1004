package o4;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for Google Maps' Projection (see d_2 for why the map is a stand-in): {@code a}
 * fromScreenLocation, on a Web Mercator map 256 * 2^zoom pixels wide whose camera target sits at
 * the view's centre.
 */
public final class h_2 {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    h_2(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng a(Point point) {
        double worldSize = 256.0 * Math.pow(2.0, camera.zoom);
        double centerX = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double centerY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = centerX + (point.x - width / 2.0);
        double y = centerY + (point.y - height / 2.0);
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
