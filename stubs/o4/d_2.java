package o4;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stands in for Google Maps' MapView. The real map renderer needs Google Play services on the
 * device, which the JVM host (Robolectric) lacks, so this is a plain stand-in: an empty frame
 * whose map (c_2) keeps camera, type and settings and draws nothing. Members under their renamed
 * names: {@code a} getMapAsync, {@code b} onCreate, {@code c} onDestroy, {@code d} onLowMemory,
 * {@code e} onPause, {@code f} onResume, {@code g} onSaveInstanceState. A map that draws nothing
 * holds no renderer, tiles or caches, so the lifecycle calls c to f have nothing to start or free.
 */
public class d_2 extends FrameLayout {
    private static final String STATE_CAMERA = "o4.camera";

    private final c_2 map = new c_2(this);

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(f_2 callback) {
        post(() -> callback.L(map));
    }

    public void b(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CameraPosition camera = savedInstanceState.getParcelable(STATE_CAMERA);
            if (camera != null) {
                map.setCamera(camera);
            }
        }
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g(Bundle outState) {
        outState.putParcelable(STATE_CAMERA, map.b());
    }
}
