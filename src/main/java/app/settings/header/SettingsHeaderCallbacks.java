package app.settings.header;

/**
 * Told how many quick taps in a row the settings header has had.
 */
public interface SettingsHeaderCallbacks {
    void onHiddenMenuTap(int tapCount);
}
