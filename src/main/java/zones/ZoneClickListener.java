package zones;

/**
 * Told which zone icon was clicked and the icon's horizontal center on screen.
 */
public interface ZoneClickListener {
    void onZoneClicked(String zoneName, int centerX);
}
