package app.settings.header;

import android.os.SystemClock;
import android.view.View;

/**
 * Builds the header's click listener. Taps less than MAX_TAP_GAP_MS apart make a series; each tap
 * reports the length of the series so far, and a longer pause starts a new one at 1.
 */
public class SettingsHeaderBinder {

    static final long MAX_TAP_GAP_MS = 600;

    private final SettingsHeaderCallbacks callbacks;
    private int tapCount;
    private long lastTapTime;

    public SettingsHeaderBinder(SettingsHeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public View.OnClickListener build() {
        return v -> onTap(SystemClock.elapsedRealtime());
    }

    void onTap(long now) {
        if (tapCount == 0 || now - lastTapTime > MAX_TAP_GAP_MS) {
            tapCount = 0;
        }
        tapCount++;
        lastTapTime = now;
        callbacks.onHiddenMenuTap(tapCount);
    }
}
