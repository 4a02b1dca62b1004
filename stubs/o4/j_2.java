package o4;

/**
 * Stands in for Google Maps' UiSettings (see d_2 for why the map is a stand-in): {@code a} all
 * gestures, {@code b} map toolbar, {@code c} zoom controls.
 */
public final class j_2 {
    boolean gesturesEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean zoomControlsEnabled;

    j_2() {
    }

    public void a(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void b(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void c(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
