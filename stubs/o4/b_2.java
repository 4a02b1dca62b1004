package o4;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for Google Maps' CameraUpdateFactory (see d_2 for why the map is a stand-in):
 * {@code a} newLatLngZoom.
 */
public final class b_2 {
    private b_2() {
    }

    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom);
    }
}
