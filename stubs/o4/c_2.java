package o4;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for Google Maps' GoogleMap (see d_2 for why the map is a stand-in). It keeps the
 * camera, map type and UI settings and reports camera moves; it draws nothing. Members under
 * their renamed names: {@code a} animateCamera, {@code b} getCameraPosition, {@code c}
 * getMapType, {@code d} getProjection, {@code e} getUiSettings, {@code f} setMapType,
 * {@code g} setOnCameraChangeListener.
 */
public final class c_2 {

    /** CancelableCallback: {@code a} finished. */
    public interface a_2 {
        void onCancel();

        void a();
    }

    /** OnCameraChangeListener */
    public interface b_2 {
        void a(CameraPosition position);
    }

    private final d_2 view;
    private final j_2 uiSettings = new j_2();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = 1;
    private b_2 cameraListener;

    c_2(d_2 view) {
        this.view = view;
    }

    public void a(o4.a_2 update, a_2 callback) {
        camera = new CameraPosition(update.target, update.zoom, camera.tilt, camera.bearing);
        // A real map animates; this one arrives at once and reports it on the next loop turn.
        view.post(() -> {
            if (cameraListener != null) {
                cameraListener.a(camera);
            }
            if (callback != null) {
                callback.a();
            }
        });
    }

    public CameraPosition b() {
        return camera;
    }

    public int c() {
        return mapType;
    }

    public h_2 d() {
        return new h_2(camera, view.getWidth(), view.getHeight());
    }

    public j_2 e() {
        return uiSettings;
    }

    public void f(int mapType) {
        this.mapType = mapType;
    }

    public void g(b_2 listener) {
        this.cameraListener = listener;
    }

    void setCamera(CameraPosition camera) {
        this.camera = camera;
    }
}
